package com.prisafen.data.datasource.alerts

import com.prisafen.data.api.AlertRequestModel
import com.prisafen.data.api.ClearAlertRequestModel
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.AlertResponseModel

import io.reactivex.Single

/**
 * This interface is used to get the alert related data
 */
interface AlertDataSource {

    /**
     * This method gets [AlertResponseModel] from api
     * [alertRequestModel] : Its a param of [AlertRequestModel]
     * returns Single [AlertResponseModel]
     */
    fun getAlerts(alertRequestModel: AlertRequestModel): Single<AlertResponseModel>

    /**
     * This method clears alert from api
     * [clearAlertRequestModel] : Its a param of [ClearAlertRequestModel]
     * returns Single [ApiStatusResponse]
     */
    fun clearAlert(clearAlertRequestModel: ClearAlertRequestModel): Single<ApiStatusResponse>

}
