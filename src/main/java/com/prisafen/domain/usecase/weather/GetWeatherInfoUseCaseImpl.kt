/*
 * Forwards a weather request to the weather repository and returns the repository's Single,
 * composed with the injected transformer. The request's zip code, latitude and longitude are
 * passed on unchanged.
 */
package com.prisafen.domain.usecase.weather

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.weather.WeatherRequestModel
import com.prisafen.domain.model.weather.WeatherResponseModel
import com.prisafen.domain.repository.weather.WeatherRepository

import io.reactivex.Single

internal class GetWeatherInfoUseCaseImpl(
    val transformerSingle: STransformer<ResultState<WeatherResponseModel>>,
    val repository: WeatherRepository
) : GetWeatherInfoUseCase {
    override fun getWeatherInfo(weatherRequestModel: WeatherRequestModel): Single<ResultState<WeatherResponseModel>> {
        // All three values are passed by position in the order zip, latitude, longitude, so the
        // repository method must declare its parameters in that order.
        return repository.getWeatherInfo(
            weatherRequestModel.Zip,
            weatherRequestModel.lat,
            weatherRequestModel.long
        ).compose(transformerSingle)
    }
}
