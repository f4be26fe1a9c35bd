/*
 * Runs a station test. testStation packs its arguments into a StationTestRequestModel and posts
 * it. The switchMap then turns each request into a new OperationLiveData, which subscribes to the
 * use case and republishes each ResultState it emits.
 */
package com.prisafen.presentation.ui.station

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.stations.StationTestRequestModel
import com.prisafen.domain.usecase.stations.StationTestUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData
import io.reactivex.disposables.Disposable

class StationTestViewModel(val stationTestUseCase: StationTestUseCase): BaseViewModel() {

    private var disposable: Disposable? = null
    private val stationTest = MutableLiveData<StationTestRequestModel>()

    val stationTestLiveData: LiveData<ResultState<ApiStatusResponse>> =
        Transformations.switchMap(stationTest) { event ->
            OperationLiveData<ResultState<ApiStatusResponse>> {

                // Ends the previous request's subscription before starting the next one. When none
                // exists the check passes and dispose does nothing.
                if (disposable?.isDisposed != true)
                    disposable?.dispose()

                disposable = stationTestUseCase.testStation(event)
                    .toObservable()
                    .subscribe{
                        postValue(it)
                    }

                disposable?.track()
            }
        }


    fun testStation(
      cloudId: String,
      runDurationSeconds: Int,
      startingStation: Int?,
      endingStation: Int?) {

        // postValue hands the request to the main thread; if two calls land before it runs, only
        // the last request is delivered and tested. Null station bounds are passed through
        // unchanged.
        stationTest.postValue(
            StationTestRequestModel(
                cloudId,
                runDurationSeconds,
                startingStation,
                endingStation
            )
        )
    }
}
