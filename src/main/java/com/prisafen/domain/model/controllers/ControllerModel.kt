package com.prisafen.domain.model.controllers

/**
 * Only RainHoldDays and Location have defaults; every other nullable field must be passed
 * explicitly, even when null.
 */
data class ControllerModel(
    // Default Info
    val Number: Int,
    val CloudID: String,
    val Online: Boolean,
    val PushNotifications: Int,
    val ControllerType: ControllerType,

    val RainHoldDays: String? = null,

    // Main Info
    val DisplayControllerID: String?,
    val Description: String?,
    val OnlineSince: String?,
    val LastSeenOnline: String?,

    val ActivePrograms: Int?,
    val ActiveStations: Int?,
    val Alerts: Int?,
    val FlowRate: Int?,
    val FlowUnits: FlowUnit?,
    val FirmwareVersion: String?,
    val FirmwareRequired: String?,

    val Location: String? = null
)
