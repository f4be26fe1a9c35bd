/*
 * Response that pairs a list of ControllerModel entries with the action name and status returned
 * alongside it.
 */
package com.prisafen.domain.model.controllers

import com.google.gson.annotations.SerializedName
import com.prisafen.domain.model.ActionName
import com.prisafen.domain.model.ActionStatus

/**
 * Gson reads each field from the capitalized key in its annotation; only actionName is nullable
 * with a default.
 */
data class ControllerResponseModel(
    @SerializedName("ActionName") val actionName: ActionName? = null,
    @SerializedName("ActionStatus") val actionStatus: ActionStatus,
    @SerializedName("Controllers") val controllers: ArrayList<ControllerModel>
)
