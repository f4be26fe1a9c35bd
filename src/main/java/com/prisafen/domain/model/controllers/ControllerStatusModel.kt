package com.prisafen.domain.model.controllers

import com.prisafen.domain.model.ActionName
import com.prisafen.domain.model.ActionStatus

/**
 * Only CloudID, DisplayControllerID and Online are required. Every other field defaults to null,
 * so callers must handle absent values. RainHoldDays and OnlineSince are strings, not numbers.
 */
data class ControllerStatusModel(
    val ActionName: ActionName? = null,
    val ActionStatus: ActionStatus? = null,
    val CloudID: String,
    val DisplayControllerID: String,
    val Description: String? = null,
    val Online: Boolean,
    val OnlineSince: String? = null,
    val ActivePrograms: Int? = null,
    val ActiveStations: Int? = null,
    val Alerts: Int? = null,
    val StationCount: Int? = null,
    val RainHoldDays: String? = null,
    val FlowRate: Int? = null,
    val FlowRateUnits: FlowUnit? = null,
    val OutputsRunning: ArrayList<OutRunning>? = null,
    val ProgramsRunning: ArrayList<ProgramsRunning>? = null,
    val MasterValves: Int? = null,
    val Pumps: Int? = null,
    val MasterValveOperations: String? = null,
    val PumpOperations: String? = null,
    val Location: String? = null
)
