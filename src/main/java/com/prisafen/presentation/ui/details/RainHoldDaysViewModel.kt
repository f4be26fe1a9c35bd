/*
 * Sends a rain-hold request for a cloud ID and day count and exposes the results as LiveData.
 * setRainHoldDays feeds rainHoldDays, and switchMap turns each request into a new
 * OperationLiveData that subscribes to the use case and posts every ResultState it emits.
 */
package com.prisafen.presentation.ui.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.RainHoldDaysRequestModel
import com.prisafen.domain.usecase.controllers.RainHoldDaysUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData

import io.reactivex.disposables.Disposable

/**
 * RainHoldDaysViewModel Class
 *
 */
class RainHoldDaysViewModel(val rainHoldDaysUseCase: RainHoldDaysUseCase) : BaseViewModel() {

    private var disposable: Disposable? = null
    private val rainHoldDays = MutableLiveData<RainHoldDaysRequestModel>()

    /**
     * To Set the Rain Hold Days
     * @param cloudId, days
     */
    fun setRainHoldDays(cloudId: String, days: String) {
        // postValue hands the value to the main thread, so if several calls arrive before it runs,
        // only the last request reaches switchMap.
        rainHoldDays.postValue(RainHoldDaysRequestModel(cloudId, days))
    }

    /**
     * To execute the Rain Hold Days
     * Result send back to user who has subscribe the result
     */
    val rainHoldDaysLiveData: LiveData<ResultState<ApiStatusResponse>> = Transformations.switchMap(rainHoldDays) { requestModel ->
        return@switchMap OperationLiveData<ResultState<ApiStatusResponse>> {
            // With no earlier subscription, isDisposed is null, so the test holds and dispose?.
            // does nothing. Otherwise an unfinished earlier call is disposed so it posts no stale
            // result.
            if (disposable?.isDisposed != true)
                disposable?.dispose()
            disposable =
                rainHoldDaysUseCase.setRainHoldDays(requestModel).toObservable()
                    .subscribe { resultState ->
                        postValue(resultState)
                    }
            disposable?.track()
        }
    }
}
