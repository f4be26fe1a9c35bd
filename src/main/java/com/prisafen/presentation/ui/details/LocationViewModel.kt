/*
 * Sends a controller's coordinates through the location use case and exposes the outcome.
 * setLocation posts a request model, and the switchMap runs the use case for it and emits each
 * ResultState it produces.
 */
package com.prisafen.presentation.ui.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.location.LocationRequestModel
import com.prisafen.domain.usecase.location.SetLocationUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData
import io.reactivex.disposables.Disposable

class LocationViewModel(
    val locationUseCase: SetLocationUseCase
) : BaseViewModel() {

    var disposable: Disposable? = null
    private val location = MutableLiveData<LocationRequestModel>()
    /**
     * A new request replaces the previous OperationLiveData and disposes a still-active
     * subscription, so only the latest request's results reach observers.
     */
    val locationLiveData: LiveData<ResultState<ApiStatusResponse>> = Transformations.switchMap(location) {
        OperationLiveData<ResultState<ApiStatusResponse>> {
            if (disposable?.isDisposed != true) disposable?.dispose()
            disposable = locationUseCase.setLocation(it).toObservable().subscribe { resultState ->
                postValue(resultState)
            }

            disposable?.let { subscription ->
                track(subscription) //keep track of the subscription
            }
        }
    }

    fun setLocation(cloudId: String, lat: Double, lng: Double) {
        val locationModel = LocationRequestModel(lat = lat, long = lng, cloudId = cloudId)

        // postValue makes this callable from any thread; rapid calls may deliver only the last
        // value.
        location.postValue(locationModel)
    }

}
