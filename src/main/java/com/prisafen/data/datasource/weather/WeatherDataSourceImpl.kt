/*
 * Implements WeatherDataSource by passing the request unchanged to WeatherApi.getWeatherInfo and
 * returning its Single after applyIoScheduler; any error reaches the subscriber as it is.
 */
package com.prisafen.data.datasource.weather

import com.prisafen.data.api.WeatherApi
import com.prisafen.data.api.WeatherInfoRequestModel
import com.prisafen.data.common.extensions.applyIoScheduler
import com.prisafen.domain.model.weather.WeatherResponseModel

import io.reactivex.Single

class WeatherDataSourceImpl(private val api : WeatherApi) : WeatherDataSource {

    override fun getWeatherInfo(weatherRequestModel: WeatherInfoRequestModel): Single<WeatherResponseModel> {
        return api.getWeatherInfo(weatherRequestModel).applyIoScheduler()
    }
}
