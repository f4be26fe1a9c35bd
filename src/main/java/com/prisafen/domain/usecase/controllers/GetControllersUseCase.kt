/*
 * Declares the query for the controller list, taking a ControllerRequestModel and returning a
 * Single that emits a ResultState of ControllerResponseModel.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.controllers.ControllerRequestModel
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface GetControllersUseCase : BaseUseCase {
    fun getControllers(controllerRequestModel: ControllerRequestModel): Single<ResultState<ControllerResponseModel>>
}
