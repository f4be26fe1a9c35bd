/*
 * Starts or stops a program by passing CloudID, ProgramNumber and State from the request model to
 * ControllerRepository.startStopProgram. It then applies the injected STransformer via compose.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ProgramStartStopRequestModel
import com.prisafen.domain.repository.controllers.ControllerRepository
import io.reactivex.Single

class StartStopProgramUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ApiStatusResponse>>,
    val repository: ControllerRepository
) : StartStopProgramUseCase {
    override fun startStopProgram(programStartStopRequestModel: ProgramStartStopRequestModel): Single<ResultState<ApiStatusResponse>> {
        // Fields are passed by position in the order CloudID, ProgramNumber, State. Whether State
        // means start or stop is decided by the repository, not here.
        return repository.startStopProgram(
            programStartStopRequestModel.CloudID,
            programStartStopRequestModel.ProgramNumber,
            programStartStopRequestModel.State
        ).compose(transformerSingle)
    }
}
