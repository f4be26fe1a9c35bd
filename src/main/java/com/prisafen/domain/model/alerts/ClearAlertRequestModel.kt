/*
 * Pairs a required cloud ID with an alert ID that stays null until assigned.
 */
package com.prisafen.domain.model.alerts

data class ClearAlertRequestModel(
    val cloudId: String,
    var alertId: Long? = null,
)
