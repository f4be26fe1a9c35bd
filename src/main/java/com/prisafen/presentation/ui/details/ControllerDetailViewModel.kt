/*
 * Turns a controller status request into a stream of results for the screen. getControllerDetail
 * posts a request model, and the switchMap runs the status use case for it and emits each
 * ResultState it produces. Push notification payloads take a separate path and are parsed straight
 * from JSON into the same model type.
 */
package com.prisafen.presentation.ui.details

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.controllers.ControllerStatusModel
import com.prisafen.domain.model.controllers.ControllerStatusRequestModel
import com.prisafen.domain.usecase.controllers.GetControllerStatusUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData
import io.reactivex.disposables.Disposable

class ControllerDetailViewModel(val getControllerStatusUseCase: GetControllerStatusUseCase) : BaseViewModel() {

    var disposable: Disposable? = null
    private val controllerList = MutableLiveData<ControllerStatusRequestModel>()

    /**
     * Each request posted to controllerList swaps in a new OperationLiveData, so observers only
     * see results for the latest request. A still-running previous subscription is disposed first.
     */
    val controllerListLiveData: LiveData<ResultState<ControllerStatusModel>> = Transformations.switchMap(controllerList) {
        OperationLiveData<ResultState<ControllerStatusModel>> {
            if (disposable?.isDisposed != true) disposable?.dispose()

            disposable = getControllerStatusUseCase.getControllerStatus(it).toObservable().subscribe { resultState ->
                postValue(resultState)
            }

            disposable?.let { subscription ->
                track(subscription) //keep track of the subscription
            }
        }
    }

    fun getControllerDetail(cloudId: String, fcmToken: String, subscribeForSeconds: Int) {
        // postValue lets the timer thread call this; several posts made before the main thread
        // runs deliver only the last one.
        controllerList.postValue(ControllerStatusRequestModel(CloudID = cloudId, fcmToken = fcmToken, subscribeForSeconds = subscribeForSeconds))
    }

    fun processPushNotificationResponse(json: String): ControllerStatusModel {
        Log.e("JSON:- ", json)
        return Gson().fromJson(json, ControllerStatusModel::class.java)
    }

}
