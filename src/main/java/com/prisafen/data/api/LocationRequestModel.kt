/*
 * Request body carrying an authentication token, cloud ID and coordinates; AssetType defaults to
 * CONTROLLER.
 */
package com.prisafen.data.api

data class LocationRequestModel(
    val AuthenticationToken: String,
    val CloudID: String,
    val AssetType: String = "CONTROLLER",
    val Latitude: Double,
    val Longitude: Double
)
