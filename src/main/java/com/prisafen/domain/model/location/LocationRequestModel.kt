/*
 * Holds a latitude, longitude and cloud identifier sent together as one request.
 */
package com.prisafen.domain.model.location

data class LocationRequestModel (
    val lat: Double,
    val long: Double,
    val cloudId: String,
        )
