/*
 * Retrofit calls that fetch a controller's alerts and clear them, each emitting one response or an
 * error.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.AlertResponseModel
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface AlertApi {

    @POST("api/GetAlerts")
    fun getAlerts(@Body alertRequestModel: AlertRequestModel): Single<AlertResponseModel>

    /**
     * Returns only a status, not the updated alert list.
     */
    @POST("api/ClearAlerts")
    fun clearAlerts(@Body clearAlertRequestModel: ClearAlertRequestModel): Single<ApiStatusResponse>
}
