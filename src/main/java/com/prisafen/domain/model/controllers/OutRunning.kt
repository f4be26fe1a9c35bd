/*
 * Holds one running output as Gson reads it from JSON, with @SerializedName mapping capitalized
 * keys such as "TimeRemainingSeconds" onto camel-case properties.
 */
package com.prisafen.domain.model.controllers

import com.google.gson.annotations.SerializedName
import com.prisafen.domain.model.manualOperation.OutputRunningType

data class OutRunning(
    @SerializedName("Number") val number:Int,
    @SerializedName("OutputType") val outputType:OutputRunningType,
    @SerializedName("TimeRemainingSeconds") val timeRemainingSeconds:Int,
    @SerializedName("ConfirmedOn") val confirmedOn:Boolean,
    @SerializedName("Reason") val reason:String
)
