package com.prisafen.domain.model.alerts

import com.prisafen.domain.model.ActionStatus
import java.util.ArrayList

/**
 * TotalAlertCount is kept as a String; AlertList is non-null but may be empty.
 */
data class AlertResponseModel (
    val ActionStatus: ActionStatus,
    val TotalAlertCount: String,
    val AlertList: ArrayList<AlertModel>
)
