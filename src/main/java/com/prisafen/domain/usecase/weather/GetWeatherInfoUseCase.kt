/*
 * Declares the use case contract for a weather lookup that yields one asynchronous result state
 * wrapping the weather response model.
 */
package com.prisafen.domain.usecase.weather

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.weather.WeatherRequestModel
import com.prisafen.domain.model.weather.WeatherResponseModel
import com.prisafen.domain.usecase.BaseUseCase

import io.reactivex.Single

interface GetWeatherInfoUseCase : BaseUseCase {
    fun getWeatherInfo(weatherRequestModel: WeatherRequestModel): Single<ResultState<WeatherResponseModel>>
}
