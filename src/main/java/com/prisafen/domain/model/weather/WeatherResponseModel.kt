package com.prisafen.domain.model.weather

import com.prisafen.domain.model.ActionName
import com.prisafen.domain.model.ActionStatus

/**
 * Only ActionName and ActionStatus are non-null. Every weather reading, including GotWeather, may
 * be absent.
 */
data class WeatherResponseModel(
    val ActionName: ActionName,
    val ActionStatus: ActionStatus,
    val WeatherForLatitude: Double?,
    val WeatherForLongitude: Double?,
    val GotWeather: Int?,
    val WeatherForZip: Int?,
    val CurrentTemperature: Int?,
    val CurrentConditions: String?,
    val CurrentWindSpeed: Int?,
    val CurrentWindDirection: Int?,
    val CurrentHumidity: Int?,
    val CurrentVisibility: Int?,
    val CurrentPressure: Int?,
    val CurrentRainStatus: String?)
