/*
 * Declares the weather lookup contract, which takes a nullable zip code and nullable coordinates
 * and emits a ResultState of the weather response.
 */
package com.prisafen.domain.repository.weather

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.weather.WeatherResponseModel
import com.prisafen.domain.repository.BaseRepository
import io.reactivex.Single

interface WeatherRepository : BaseRepository {

    fun getWeatherInfo(
        zipCode: Int?,
        lat: Double?,
        lng: Double?
    ): Single<ResultState<WeatherResponseModel>>
}
