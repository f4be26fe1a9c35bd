/*
 * Holds one running program as Gson reads it from JSON; unlike OutRunning's number, the program
 * number is kept as a String.
 */
package com.prisafen.domain.model.controllers

import com.google.gson.annotations.SerializedName
import com.prisafen.domain.model.manualOperation.OutputRunningType

data class ProgramsRunning(
    @SerializedName("ProgramNumber") val programNumber:String,
    @SerializedName("RepeatsRemaining") val repeatsRemaining:Int,
    @SerializedName("RunMode") val runMode:String,
    @SerializedName("StationRunning") val stationRunning:Int,
    @SerializedName("ProgramType") val programType:OutputRunningType
)
