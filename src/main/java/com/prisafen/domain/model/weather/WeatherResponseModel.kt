/*
 * Maps a weather reply onto Kotlin properties through Gson, whose SerializedName annotations bind
 * each capitalised JSON key to a camel-case property name. Every property after the action name
 * and status is declared nullable, so readers of this model must handle null for all the weather
 * readings.
 */
package com.prisafen.domain.model.weather

import com.google.gson.annotations.SerializedName
import com.prisafen.domain.model.ActionName
import com.prisafen.domain.model.ActionStatus

/**
 * Gson builds this class by reflection rather than through the Kotlin constructor, so actionName
 * and actionStatus can still end up null at runtime if their keys are absent.
 */
data class WeatherResponseModel(
    @SerializedName("ActionName") val actionName: ActionName,
    @SerializedName("ActionStatus") val actionStatus: ActionStatus,
    @SerializedName("WeatherForLatitude") val weatherForLatitude: Double?,
    @SerializedName("WeatherForLongitude") val weatherForLongitude: Double?,
    @SerializedName("GotWeather") val gotWeather: Int?,
    @SerializedName("WeatherForZip") val weatherForZip: Int?,
    @SerializedName("CurrentTemperature") val currentTemperature: Int?,
    @SerializedName("CurrentConditions") val currentConditions: String?,
    @SerializedName("CurrentWindSpeed") val currentWindSpeed: Int?,
    @SerializedName("CurrentWindDirection") val currentWindDirection: Int?,
    @SerializedName("CurrentHumidity") val currentHumidity: Int?,
    @SerializedName("CurrentVisibility") val currentVisibility: Int?,
    @SerializedName("CurrentPressure") val currentPressure: Int?,
    @SerializedName("CurrentRainStatus") val currentRainStatus: String?)
