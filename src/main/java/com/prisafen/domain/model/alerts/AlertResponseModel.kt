/*
 * Alert query result: action status, the total alert count carried as a string, and the parsed
 * alert list.
 */
package com.prisafen.domain.model.alerts

import com.google.gson.annotations.SerializedName
import com.prisafen.domain.model.ActionStatus
import java.util.ArrayList

data class AlertResponseModel (
    @SerializedName("ActionStatus") val actionStatus: ActionStatus,
    @SerializedName("TotalAlertCount") val totalAlertCount: String,
    @SerializedName("AlertList") val alertList: ArrayList<AlertModel>
)
