/*
 * Weather request body; Zip, Latitude and Longitude are nullable, so each may be left empty.
 */
package com.prisafen.data.api

data class WeatherInfoRequestModel(
    val AuthenticationToken: String,
    val Zip: Int?,
    val Latitude: Double?,
    val Longitude: Double?
)
