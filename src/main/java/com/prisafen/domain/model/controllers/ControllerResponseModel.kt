package com.prisafen.domain.model.controllers

import com.prisafen.domain.model.ActionName
import com.prisafen.domain.model.ActionStatus

/**
 * ActionStatus is required, but ActionName may be absent. Controllers is a mutable ArrayList.
 */
data class ControllerResponseModel(
    val ActionName: ActionName? = null,
    val ActionStatus: ActionStatus,
    val Controllers: ArrayList<ControllerModel>
)
