/*
 * Declares starting or stopping a controller program from a request model, with a Single that
 * emits a ResultState of ApiStatusResponse.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ProgramStartStopRequestModel
import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface StartStopProgramUseCase : BaseUseCase {
    fun startStopProgram(programStartStopRequestModel: ProgramStartStopRequestModel): Single<ResultState<ApiStatusResponse>>
}
