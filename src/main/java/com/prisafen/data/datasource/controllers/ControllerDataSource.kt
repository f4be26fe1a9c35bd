package com.prisafen.data.datasource.controllers

import com.prisafen.data.api.AddControllerRequest
import com.prisafen.data.api.ControllerRequest
import com.prisafen.data.api.ControllerStatusRequest
import com.prisafen.data.api.ProgramStartOrStopRequest
import com.prisafen.data.api.RainHoldRequest
import com.prisafen.data.api.StopWateringRequest
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel

import io.reactivex.Single

/**
 * Every call returns a Single, so it emits exactly one value or one error. The write operations
 * (stop watering, add controller, start or stop program, rain hold) report only an
 * ApiStatusResponse, not updated controller data. A caller that needs the new state must call
 * getController or getControllerStatus again after the write succeeds.
 */
interface ControllerDataSource {

    /**
     * This method is used to make api request to get list of controllers
     * [controllerRequest]: Its a param of [ControllerRequest]
     * returns Single [ControllerResponseModel]
     */
    fun getController(controllerRequest: ControllerRequest): Single<ControllerResponseModel>

    /**
     * This method is used to make api request to get controller status
     * [controllerStatusRequest]: Its a param of [ControllerStatusRequest]
     * returns Single [ControllerStatusModel]
     */
    fun getControllerStatus(controllerStatusRequest: ControllerStatusRequest): Single<ControllerStatusModel>

    /**
     * This method is used to make api request to stop the watering
     * [stopWateringRequest]: Its a param of [StopWateringRequest]
     * returns Single [ApiStatusResponse]
     */
    fun stopWatering(stopWateringRequest: StopWateringRequest): Single<ApiStatusResponse>

    /**
     * This method is used to make api request to add new controller
     * [addControllerRequest]: Its a param of [AddControllerRequest]
     * returns Single [ApiStatusResponse]
     */
    fun addController(addControllerRequest: AddControllerRequest): Single<ApiStatusResponse>

    /**
     * This method is used to make api request to start or stop the program
     * [programStartOrStopRequest]: Its a param of [ProgramStartOrStopRequest]
     * returns Single [ApiStatusResponse]
     */
    fun programStartStop(programStartOrStopRequest: ProgramStartOrStopRequest): Single<ApiStatusResponse>

    /**
     * This method is used to make api request to set rain hold
     * [rainHoldRequest]: Its a param of [RainHoldRequest]
     * returns Single [ApiStatusResponse]
     */
    fun rainHoldRequest(rainHoldRequest: RainHoldRequest): Single<ApiStatusResponse>
}
