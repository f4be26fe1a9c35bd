package com.prisafen.domain.model.alerts

import java.util.ArrayList

/**
 * Only PumpMasterValve, StationList and AlertTypeExpanded may be null; AdditionalLists can be
 * empty but not null.
 */
data class AlertModel(
    val AlertID: Long,
    val AlertType: String,
    val AlertTypeCode: Int,
    val TimeStamp: String,
    val UTC: Int,
    val Reference: Int,
    val AuxData1: Double,
    val AuxData2: Double,
    val AlertPosition: Int,
    val PumpMasterValve: String?,
    val StationList: String?,
    val AlertTypeExpanded: String?,
    val AdditionalLists: ArrayList<AdditionalData>
)
