/*
 * Fetches weather data from the data source for a place given by zip code or by coordinates. All
 * three place fields are nullable and are forwarded unchanged with the decoded auth token. The
 * reply becomes Success, and any error becomes Error.
 */
package com.prisafen.data.repository.weather

import com.prisafen.data.api.WeatherInfoRequestModel
import com.prisafen.data.datasource.weather.WeatherDataSource
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.weather.WeatherResponseModel
import com.prisafen.domain.repository.weather.WeatherRepository

import io.reactivex.Single

class WeatherRepositoryImpl(
    val dataSource: WeatherDataSource,
    val authenticationManager: AuthenticationManager,
) : WeatherRepository {
    /**
     * An absent token yields an empty token string, so the request is still sent.
     */
    override fun getWeatherInfo(
        zipCode: Int?,
        lat: Double?,
        lon: Double?,
    ): Single<ResultState<WeatherResponseModel>> =
        dataSource
            .getWeatherInfo(
                WeatherInfoRequestModel(
                    authenticationManager.getAuthToken()?.decodeToString() ?: "",
                    zipCode,
                    lat,
                    lon,
                ),
            ).map { ResultState.Success(it) as ResultState<WeatherResponseModel> }
            .onErrorReturn { ResultState.Error(it, null) }
}
