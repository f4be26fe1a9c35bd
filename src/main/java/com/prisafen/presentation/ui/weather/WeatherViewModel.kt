/*
 * Turns weather requests into a result stream: getWeatherInfo posts a request model, and switchMap
 * builds a fresh OperationLiveData per request that subscribes to the use case and posts each
 * ResultState. The disposable field holds one subscription shared across requests, and each new
 * request disposes the old one first.
 */
package com.prisafen.presentation.ui.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.weather.WeatherRequestModel
import com.prisafen.domain.model.weather.WeatherResponseModel
import com.prisafen.domain.usecase.weather.GetWeatherInfoUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData

import io.reactivex.disposables.Disposable

class WeatherViewModel(
    val getWeatherInfoUseCase: GetWeatherInfoUseCase
) : BaseViewModel() {

    var disposable: Disposable? = null

    private val weatherInfo = MutableLiveData<WeatherRequestModel>()

    /** On Observe the value From getWeatherInfo function*/
    val weatherInfoLiveData: LiveData<ResultState<WeatherResponseModel>> = Transformations.switchMap(weatherInfo) {
        OperationLiveData<ResultState<WeatherResponseModel>> {
            // isDisposed != true also holds when disposable is null, and the safe call then does
            // nothing.
            if (disposable?.isDisposed != true)
                disposable?.dispose()
            disposable =
                getWeatherInfoUseCase.getWeatherInfo(it).toObservable()
                    .subscribe { resultstate ->
                        postValue(resultstate)
                    }
            disposable?.track()
        }
    }


    /** Get Weather Info Using zip code or latitude,longitude*/
    fun getWeatherInfo(zipCode: Int?, lat: Double?, longitude: Double?) {
        // postValue allows calls off the main thread, but if several requests arrive before
        // delivery, only the last one is kept.
        weatherInfo.postValue(
            WeatherRequestModel(
                zipCode,
                lat,
                longitude
            )
        )
    }

}
