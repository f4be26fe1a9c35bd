/*
 * Describes one controller, with Gson binding each capitalized JSON key to a camel-case property.
 * Identity, online state, notification setting and type are non-nullable, and the rest are
 * nullable. Only rain-hold days and location have null defaults.
 */
package com.prisafen.domain.model.controllers

import com.google.gson.annotations.SerializedName

data class ControllerModel(
    // Default Info
    @SerializedName("Number") val number: Int,
    @SerializedName("CloudID") val cloudID: String,
    @SerializedName("Online") val online: Boolean,
    @SerializedName("PushNotifications") val pushNotifications: Int,
    @SerializedName("ControllerType") val controllerType: ControllerType,

    @SerializedName("RainHoldDays") val rainHoldDays: String? = null,

    // Main Info
    @SerializedName("DisplayControllerID") val displayControllerID: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("OnlineSince") val onlineSince: String?,
    @SerializedName("LastSeenOnline") val lastSeenOnline: String?,

    @SerializedName("ActivePrograms") val activePrograms: Int?,
    @SerializedName("ActiveStations") val activeStations: Int?,
    @SerializedName("Alerts") val alerts: Int?,
    @SerializedName("FlowRate") val flowRate: Int?,
    @SerializedName("FlowUnits") val flowUnits: FlowUnit?,
    @SerializedName("FirmwareVersion") val firmwareVersion: String?,
    @SerializedName("FirmwareRequired") val firmwareRequired: String?,

    @SerializedName("Location") val location: String? = null
)
