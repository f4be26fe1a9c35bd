/*
 * Declares the controller contract. It covers adding, listing and reading the status of
 * controllers, and commands that stop watering, set rain-hold days and start or stop a program.
 * Each call emits a ResultState in a Single.
 */
package com.prisafen.domain.repository.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.ProgramState
import com.prisafen.domain.repository.BaseRepository
import io.reactivex.Single

interface ControllerRepository : BaseRepository {

    fun addController(cloudId: String): Single<ResultState<ApiStatusResponse>>

    /**
     * The two read calls take fcmToken and subscribeForSeconds, which none of the command calls
     * do.
     */
    fun getControllers(fcmToken: String, subscribeForSeconds: Int): Single<ResultState<ControllerResponseModel>>

    fun getControllerStatus(
        cloudID: String,
        fcmToken: String,
        subscribeForSeconds: Int,
    ): Single<ResultState<ControllerStatusModel>>

    fun stopWatering(clouldId : String): Single<ResultState<ApiStatusResponse>>

    /**
     * holdDays is typed as a String rather than a number, so callers pass it already formatted.
     */
    fun setRainHoldDays(cloudId : String, holdDays: String): Single<ResultState<ApiStatusResponse>>

    fun startStopProgram(
        cloudId: String,
        proramNumber: Int,
        state: ProgramState
    ): Single<ResultState<ApiStatusResponse>>
}
