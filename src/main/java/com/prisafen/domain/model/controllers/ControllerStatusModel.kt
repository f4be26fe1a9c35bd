/*
 * Holds one controller's status as decoded from a JSON object: its identity (CloudID and a display
 * ID), online state, counts of programs, stations, alerts, master valves and pumps, a flow rate
 * with its unit, and lists of running outputs and programs.
 */
package com.prisafen.domain.model.controllers

import com.google.gson.annotations.SerializedName
import com.prisafen.domain.model.ActionName
import com.prisafen.domain.model.ActionStatus

/**
 * Only cloudID, displayControllerID and online are non-nullable; every other field is nullable and
 * defaults to null. flowRateUnits decodes by FlowUnit constant name, so the key value "M3H" maps
 * but "M3/H" does not. rainHoldDays, onlineSince and both operations fields are plain strings.
 */
data class ControllerStatusModel(
    @SerializedName("ActionName") val actionName: ActionName? = null,
    @SerializedName("ActionStatus") val actionStatus: ActionStatus? = null,
    @SerializedName("CloudID") val cloudID: String,
    @SerializedName("DisplayControllerID") val displayControllerID: String,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Online") val online: Boolean,
    @SerializedName("OnlineSince") val onlineSince: String? = null,
    @SerializedName("ActivePrograms") val activePrograms: Int? = null,
    @SerializedName("ActiveStations") val activeStations: Int? = null,
    @SerializedName("Alerts") val alerts: Int? = null,
    @SerializedName("StationCount") val stationCount: Int? = null,
    @SerializedName("RainHoldDays") val rainHoldDays: String? = null,
    @SerializedName("FlowRate") val flowRate: Int? = null,
    @SerializedName("FlowRateUnits") val flowRateUnits: FlowUnit? = null,
    @SerializedName("OutputsRunning") val outputsRunning: ArrayList<OutRunning>? = null,
    @SerializedName("ProgramsRunning") val programsRunning: ArrayList<ProgramsRunning>? = null,
    @SerializedName("MasterValves") val masterValves: Int? = null,
    @SerializedName("Pumps") val pumps: Int? = null,
    @SerializedName("MasterValveOperations") val masterValveOperations: String? = null,
    @SerializedName("PumpOperations") val pumpOperations: String? = null,
    @SerializedName("Location") val location: String? = null
)
