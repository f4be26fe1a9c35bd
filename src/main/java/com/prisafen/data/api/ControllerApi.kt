/*
 * Retrofit endpoints that list controllers, read one controller's status, add a controller, and
 * send the start/stop, stop-watering and rain-hold commands. Every call is a POST with a
 * JSON-serialized request body and emits one result or an error as a Single.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ControllerApi {

    /**
     * Its body pairs the token with a subscription length and subscription token but names no
     * controller.
     */
    @POST("api/Controllers")
    fun getControllerList(@Body controllerRequest: ControllerRequest): Single<ControllerResponseModel>


    @POST("api/ControllerStatus")
    fun getControllerStatus(@Body controllerStatusRequestModel: ControllerStatusRequest): Single<ControllerStatusModel>

    /**
     * Unlike the other calls here, its body carries no authentication token, only the cloud ID.
     */
    @POST("api/AddController")
    fun addController(@Body addControllerRequest: AddControllerRequest): Single<ApiStatusResponse>

    @POST("api/ProgramStartOrStop")
    fun programStartOrStop(@Body programStartOrStopRequest: ProgramStartOrStopRequest): Single<ApiStatusResponse>

    @POST("api/StopWatering")
    fun stopWatering(@Body stopWateringRequest: StopWateringRequest): Single<ApiStatusResponse>

    @POST("api/RainHold")
    fun rainHold(@Body rainHoldRequest: RainHoldRequest): Single<ApiStatusResponse>

}
