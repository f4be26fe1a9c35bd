/*
 * Sends a stop-watering request for a cloud ID and exposes the results as LiveData. stopWatering
 * feeds its request into switchMap, which builds a new OperationLiveData per request that
 * subscribes to the use case and posts each ResultState.
 */
package com.prisafen.presentation.ui.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.StopWateringRequestModel
import com.prisafen.domain.usecase.controllers.StopWateringUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData

import io.reactivex.disposables.Disposable

/**
 * StopWateringViewModel class
 *
 */
class StopWateringViewModel(val stopWateringUseCase: StopWateringUseCase) : BaseViewModel() {

    private var disposable: Disposable? = null
    private val stopWatering = MutableLiveData<StopWateringRequestModel>()

    /**
     * To set the stop watering
     * @param cloudId
     */
    fun stopWatering(cloudId: String) {
        // With postValue, several calls made before the main thread runs collapse into the last
        // request.
        stopWatering.postValue(StopWateringRequestModel(cloudId))
    }

    /**
     * To stop the watering
     * Result send back to user who has subscribe the result
     */
    val stopWateringLiveData: LiveData<ResultState<ApiStatusResponse>> = Transformations.switchMap(stopWatering) { requestModel ->
        return@switchMap OperationLiveData<ResultState<ApiStatusResponse>> {
            // If no subscription exists yet, nothing is disposed. A still-active earlier
            // subscription is disposed first, so only the newest request's results are posted.
            if (disposable?.isDisposed != true)
                disposable?.dispose()
            disposable =
                stopWateringUseCase.stopWatering(requestModel).toObservable()
                    .subscribe { resultState ->
                        postValue(resultState)
                    }
            disposable?.track()
        }
    }
}
