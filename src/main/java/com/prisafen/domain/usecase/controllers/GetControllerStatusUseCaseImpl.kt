/*
 * Unpacks a ControllerStatusRequestModel into CloudID, fcmToken and subscribeForSeconds, and calls
 * ControllerRepository.getControllerStatus with them. It then applies the injected STransformer
 * through compose and returns that Single.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.ControllerStatusRequestModel
import com.prisafen.domain.repository.controllers.ControllerRepository
import io.reactivex.Single

class GetControllerStatusUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ControllerStatusModel>>,
    val repository: ControllerRepository
) : GetControllerStatusUseCase {
    override fun getControllerStatus(controllerStatusRequestModel: ControllerStatusRequestModel): Single<ResultState<ControllerStatusModel>> {
        // Arguments are passed by position as CloudID, fcmToken, then subscribeForSeconds.
        // Reordering them here would put a value into the wrong repository parameter.
        return repository.getControllerStatus(
            controllerStatusRequestModel.CloudID,
            controllerStatusRequestModel.fcmToken,
            controllerStatusRequestModel.subscribeForSeconds
        ).compose(transformerSingle)
    }
}
