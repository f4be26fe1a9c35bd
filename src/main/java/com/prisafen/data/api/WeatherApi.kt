/*
 * Retrofit interface that posts a weather request and emits the parsed weather response, or an
 * error, through a Single.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.weather.WeatherResponseModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface WeatherApi {

    @POST("api/WeatherRequest")
    fun getWeatherInfo(@Body weatherRequestModel: WeatherInfoRequestModel): Single<WeatherResponseModel>
}
