/*
 * Asks for weather by zip code or latitude and longitude, each of which may be null.
 */
package com.prisafen.domain.model.weather

data class WeatherRequestModel (
   val Zip: Int?,
   val lat: Double?,
   val long: Double?
        )
