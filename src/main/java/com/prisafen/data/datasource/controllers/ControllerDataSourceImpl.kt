/*
 * Implements ControllerDataSource as a thin layer over ControllerApi. Each of the six methods
 * forwards its request object unchanged to one API call and applies io-pool subscription with
 * main-thread delivery. The class keeps no state between calls, and failures surface to the caller
 * as Single errors.
 */
package com.prisafen.data.datasource.controllers

import com.prisafen.data.api.AddControllerRequest
import com.prisafen.data.api.ControllerApi
import com.prisafen.data.api.ControllerRequest
import com.prisafen.data.api.ControllerStatusRequest
import com.prisafen.data.api.ProgramStartOrStopRequest
import com.prisafen.data.api.RainHoldRequest
import com.prisafen.data.api.StopWateringRequest
import com.prisafen.data.common.extensions.applyIoScheduler
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel

import io.reactivex.Single

/**
 * This class is responsible to data fetching from ControllerApi
 */
class ControllerDataSourceImpl(private val api: ControllerApi) :
    ControllerDataSource {

    /**
     * Maps to getControllerList, so the whole list of controllers arrives as one
     * ControllerResponseModel rather than as separate items.
     */
    override fun getController(controllerRequest: ControllerRequest): Single<ControllerResponseModel> =
        api.getControllerList(
            controllerRequest
        ).applyIoScheduler()

    /**
     * Returns the API's status model as is, with no conversion.
     */
    override fun getControllerStatus(controllerStatusRequest: ControllerStatusRequest): Single<ControllerStatusModel> =
        api.getControllerStatus(controllerStatusRequest).applyIoScheduler()

    override fun stopWatering(stopWateringRequest: StopWateringRequest): Single<ApiStatusResponse> =
        api.stopWatering(
            stopWateringRequest
        ).applyIoScheduler()

    override fun addController(addControllerRequest: AddControllerRequest): Single<ApiStatusResponse> =
        api.addController(
            addControllerRequest
        ).applyIoScheduler()

    /**
     * Maps to the API's programStartOrStop call; both actions share this one method.
     */
    override fun programStartStop(programStartOrStopRequest: ProgramStartOrStopRequest): Single<ApiStatusResponse> =
        api.programStartOrStop(
            programStartOrStopRequest
        ).applyIoScheduler()

    /**
     * Maps to the API's rainHold call; the result carries only an ApiStatusResponse.
     */
    override fun rainHoldRequest(rainHoldRequest: RainHoldRequest): Single<ApiStatusResponse> =
        api.rainHold(rainHoldRequest).applyIoScheduler()
}
