/*
 * Declares the status query for one controller, taking a request model and returning a Single that
 * emits a ResultState of ControllerStatusModel.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.ControllerStatusRequestModel
import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface GetControllerStatusUseCase : BaseUseCase {
    fun getControllerStatus(controllerStatusRequestModel: ControllerStatusRequestModel): Single<ResultState<ControllerStatusModel>>
}
