/*
 * Contract for fetching weather data: one WeatherInfoRequestModel in, one WeatherResponseModel out
 * through a Single.
 */
package com.prisafen.data.datasource.weather

import com.prisafen.data.api.WeatherInfoRequestModel
import com.prisafen.domain.model.weather.WeatherResponseModel

import io.reactivex.Single

interface WeatherDataSource {
    fun getWeatherInfo(weatherRequestModel: WeatherInfoRequestModel) : Single<WeatherResponseModel>
}
