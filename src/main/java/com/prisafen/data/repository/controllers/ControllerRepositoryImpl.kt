/*
 * Turns controller operations into request objects for the controller data source and converts
 * each reply into a ResultState. Every method except addController reads the stored auth token
 * from the authentication manager and decodes it to a string, using an empty string when none is
 * stored. Each reply is mapped to ResultState.Success. Any upstream error becomes
 * ResultState.Error, so the returned Single never fails on its own.
 */
package com.prisafen.data.repository.controllers

import com.prisafen.data.api.AddControllerRequest
import com.prisafen.data.api.ControllerRequest
import com.prisafen.data.api.ControllerStatusRequest
import com.prisafen.data.api.ProgramStartOrStopRequest
import com.prisafen.data.api.RainHoldRequest
import com.prisafen.data.api.StopWateringRequest
import com.prisafen.data.datasource.controllers.ControllerDataSource
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.HaltType
import com.prisafen.domain.model.controllers.ProgramState
import com.prisafen.domain.repository.controllers.ControllerRepository

import io.reactivex.Single

class ControllerRepositoryImpl(
    val dataSource: ControllerDataSource,val authenticationManager: AuthenticationManager
) : ControllerRepository {

    /**
     * The token is read once, when this method builds the request. Re-subscribing to the returned
     * Single reuses that token. The cast widens Success to ResultState so that onErrorReturn can
     * emit an Error of the same type.
     */
    override fun getControllers(fcmToken: String,subscribeForSeconds:Int): Single<ResultState<ControllerResponseModel>> =
        dataSource.getController(ControllerRequest
            (AuthenticationToken = authenticationManager.getAuthToken()?.decodeToString() ?:"",subscribeForSeconds,fcmToken)).map { ResultState.Success(it) as ResultState<ControllerResponseModel> }.onErrorReturn { ResultState.Error(it, null) }

    override fun getControllerStatus(
        cloudID: String,fcmToken:String,subscribeForSeconds:Int
    ): Single<ResultState<ControllerStatusModel>> =
        dataSource.getControllerStatus(ControllerStatusRequest(cloudID, AuthenticationToken = authenticationManager.getAuthToken()?.decodeToString() ?:"",subscribeForSeconds,fcmToken)).map { ResultState.Success(it) as ResultState<ControllerStatusModel> }.onErrorReturn { ResultState.Error(it, null) }

    /**
     * The halt type is fixed to HaltType.All; callers of this method cannot pick another.
     */
    override fun stopWatering(clouldId: String): Single<ResultState<ApiStatusResponse>> =
        dataSource.stopWatering(
            StopWateringRequest(HaltType = HaltType.All, CloudID = clouldId, AuthenticationToken = authenticationManager.getAuthToken()?.decodeToString() ?:"")
        )
        .map { ResultState.Success(it) as ResultState<ApiStatusResponse> }.onErrorReturn { ResultState.Error(it, null) }

    /**
     * Builds the request from the cloud ID alone. Unlike the other methods here, it does not read
     * the stored token.
     */
    override fun addController(cloudId: String): Single<ResultState<ApiStatusResponse>> =
        dataSource.addController(
            AddControllerRequest(cloudId, )
        )
            .map { ResultState.Success(it) as ResultState<ApiStatusResponse> }.onErrorReturn { ResultState.Error(it, null) }

    override fun startStopProgram(cloudId: String, proramNumber: Int, state: ProgramState): Single<ResultState<ApiStatusResponse>> =
        dataSource.programStartStop(ProgramStartOrStopRequest(authenticationManager.getAuthToken()?.decodeToString() ?:"", cloudId,
            ProgramNumber = proramNumber, State = state
            ))
            .map { ResultState.Success(it) as ResultState<ApiStatusResponse> }.onErrorReturn { ResultState.Error(it, null) }

    /**
     * holdDays is passed through as a string, with no parsing or range check in this method.
     */
    override fun setRainHoldDays(cloudId: String, holdDays: String): Single<ResultState<ApiStatusResponse>> =
        dataSource.rainHoldRequest(RainHoldRequest(AuthenticationToken = authenticationManager.getAuthToken()?.decodeToString() ?: "",
            cloudId,holdDays
            ))
            .map { ResultState.Success(it) as ResultState<ApiStatusResponse> }.onErrorReturn { ResultState.Error(it, null) }

}
