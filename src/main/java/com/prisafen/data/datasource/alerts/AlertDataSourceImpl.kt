/*
 * Implements AlertDataSource by passing each request model straight to AlertApi and adding io-pool
 * subscription with main-thread delivery. No mapping, caching or retry happens here, so API errors
 * reach the subscriber as Single errors.
 */
package com.prisafen.data.datasource.alerts

import com.prisafen.data.api.AlertApi
import com.prisafen.data.api.AlertRequestModel
import com.prisafen.data.api.ClearAlertRequestModel
import com.prisafen.data.common.extensions.applyIoScheduler
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.AlertResponseModel

import io.reactivex.Single

/**
 * This class is responsible to data fetching from AlertApi
 */
class AlertDataSourceImpl(private val api: AlertApi) :
    AlertDataSource {

    override fun getAlerts(alertRequestModel: AlertRequestModel): Single<AlertResponseModel> =
        api.getAlerts(
            alertRequestModel
        ).applyIoScheduler()

    /**
     * Calls the API's plural clearAlerts with the one clear request exactly as given.
     */
    override fun clearAlert(clearAlertRequestModel: ClearAlertRequestModel): Single<ApiStatusResponse> =
        api.clearAlerts(
            clearAlertRequestModel
        ).applyIoScheduler()

}
