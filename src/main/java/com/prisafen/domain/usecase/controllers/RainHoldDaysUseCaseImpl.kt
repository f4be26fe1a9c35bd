/*
 * Sets rain-hold days by passing the request's CloudID and RainHoldDays to
 * ControllerRepository.setRainHoldDays. It then applies the injected STransformer through compose.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.RainHoldDaysRequestModel
import com.prisafen.domain.repository.controllers.ControllerRepository
import io.reactivex.Single

class RainHoldDaysUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ApiStatusResponse>>,
    val repository: ControllerRepository
) : RainHoldDaysUseCase {
    override fun setRainHoldDays(rainHoldDaysRequestModel: RainHoldDaysRequestModel): Single<ResultState<ApiStatusResponse>> {
        // RainHoldDays is forwarded as given, with no check here, so any limits on its value are
        // for the caller or the repository to enforce.
        return repository.setRainHoldDays(
            rainHoldDaysRequestModel.CloudID,
            rainHoldDaysRequestModel.RainHoldDays
        ).compose(transformerSingle)
    }
}
