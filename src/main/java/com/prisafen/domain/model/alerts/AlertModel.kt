/*
 * One alert as read from JSON, with its type, time stamp, reference and auxiliary values; the pump
 * or master valve, station list and expanded type may be absent.
 */
package com.prisafen.domain.model.alerts

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Each SerializedName ties a property to a capitalized JSON key, so renaming a property leaves
 * parsing unchanged, but editing an annotation string breaks the mapping.
 */
data class AlertModel(
    @SerializedName("AlertID") val alertID: Long,
    @SerializedName("AlertType") val alertType: String,
    @SerializedName("AlertTypeCode") val alertTypeCode: Int,
    @SerializedName("TimeStamp") val timeStamp: String,
    @SerializedName("UTC") val utc: Int,
    @SerializedName("Reference") val reference: Int,
    @SerializedName("AuxData1") val auxData1: Double,
    @SerializedName("AuxData2") val auxData2: Double,
    @SerializedName("AlertPosition") val alertPosition: Int,
    @SerializedName("PumpMasterValve") val pumpMasterValve: String?,
    @SerializedName("StationList") val stationList: String?,
    @SerializedName("AlertTypeExpanded") val alertTypeExpanded: String?,
    @SerializedName("AdditionalLists") val additionalLists: ArrayList<AdditionalData>
)
