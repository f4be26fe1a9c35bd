/*
 * Fetches the controller list by passing only fcmToken and subscribeForSeconds from the request
 * model to ControllerRepository.getControllers. It then applies the injected STransformer via
 * compose.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.controllers.ControllerRequestModel
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.repository.controllers.ControllerRepository
import io.reactivex.Single

class GetControllersUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ControllerResponseModel>>,
    val repository: ControllerRepository
) : GetControllersUseCase {
    override fun getControllers(controllerRequestModel: ControllerRequestModel): Single<ResultState<ControllerResponseModel>> {
        // Unlike the status query, no CloudID is sent, so choosing which controllers to return is
        // left entirely to the repository.
        return repository.getControllers(
            controllerRequestModel.fcmToken,
            controllerRequestModel.subscribeForSeconds
        ).compose(transformerSingle)
    }
}
