/*
 * Declares the alert contract: reading and clearing alerts for a cloud id, each returning a Single
 * that wraps a ResultState.
 */
package com.prisafen.domain.repository.alerts

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.AlertResponseModel
import com.prisafen.domain.repository.BaseRepository
import io.reactivex.Single

interface AlertRepository : BaseRepository {

    fun getAlerts(cloudID: String) : Single<ResultState<AlertResponseModel>>

    /**
     * alertID is optional and defaults to null, so callers may leave it out.
     */
    fun clearAlert(cloudID: String, alertID: Long? = null) : Single<ResultState<ApiStatusResponse>>

}
