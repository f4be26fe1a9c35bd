/*
 * Declares the use case that loads alerts for the cloud id in a GetAlertRequestModel, returning a
 * ResultState of AlertResponseModel in a Single.
 */
package com.prisafen.domain.usecase.alerts

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.alerts.AlertResponseModel
import com.prisafen.domain.model.alerts.GetAlertRequestModel
import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface GetAlertUseCase : BaseUseCase {
    fun getAlerts(getAlertRequestModel: GetAlertRequestModel): Single<ResultState<AlertResponseModel>>
}
