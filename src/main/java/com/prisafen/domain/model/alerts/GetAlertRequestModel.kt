/*
 * Wraps one required cloud ID string in a value-equal data class.
 */
package com.prisafen.domain.model.alerts

data class GetAlertRequestModel(
    val CloudID: String,
)
