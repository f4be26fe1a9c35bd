/*
 * Stops watering by passing the request model's clouldId to ControllerRepository.stopWatering and
 * applying the injected STransformer through compose. It returns the repository's ResultState
 * without inspecting it.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.StopWateringRequestModel
import com.prisafen.domain.repository.controllers.ControllerRepository
import io.reactivex.Single

class StopWateringUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ApiStatusResponse>>,
    val repository: ControllerRepository
) : StopWateringUseCase {
    override fun stopWatering(stopWateringRequestModel: StopWateringRequestModel): Single<ResultState<ApiStatusResponse>> {
        // The model's clouldId is the only field sent. The other controller requests in this
        // package use a field named CloudID instead.
        return repository.stopWatering(stopWateringRequestModel.clouldId)
            .compose(transformerSingle)
    }
}
