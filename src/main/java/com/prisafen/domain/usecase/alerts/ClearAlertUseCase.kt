/*
 * Declares the use case that clears alerts from a ClearAlertRequestModel, returning the API status
 * in a ResultState within a Single.
 */
package com.prisafen.domain.usecase.alerts

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.ClearAlertRequestModel
import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface ClearAlertUseCase : BaseUseCase {
    fun clearAlert(clearAlertRequestModel: ClearAlertRequestModel): Single<ResultState<ApiStatusResponse>>
}
