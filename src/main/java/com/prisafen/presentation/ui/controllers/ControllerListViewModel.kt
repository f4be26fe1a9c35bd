/*
 * Runs the controller-list request through GetControllersUseCase and exposes its results as
 * LiveData. It also parses push-notification JSON into the same response model. getControllerList
 * posts a request into controllerList, and switchMap answers each request with a new
 * OperationLiveData. That OperationLiveData subscribes to the use case and posts every ResultState
 * it emits. Only one subscription is held in disposable at a time.
 */
package com.prisafen.presentation.ui.controllers

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.controllers.ControllerRequestModel
import com.prisafen.domain.model.controllers.ControllerResponseModel
import com.prisafen.domain.usecase.controllers.GetControllersUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData
import io.reactivex.disposables.Disposable

class ControllerListViewModel (val getControllersUseCase: GetControllersUseCase) : BaseViewModel() {

    /**
     * Holds the latest request; every value posted here starts a new use-case call through the
     * switchMap below.
     */
    private val controllerList = MutableLiveData<ControllerRequestModel>()
    var disposable: Disposable? = null
    val controllerListLiveData: LiveData<ResultState<ControllerResponseModel>> = Transformations.switchMap(controllerList) {
        OperationLiveData<ResultState<ControllerResponseModel>> {
            // Before the new subscription replaces the old one, any previous subscription still
            // open is disposed, so a stale request can no longer post results.
            if (disposable?.isDisposed != true) disposable?.dispose()
            disposable = (getControllersUseCase.getControllers(it)
                .toObservable()
                .subscribe { resultstate -> postValue(resultstate) })
            disposable?.track()
        }
    }

    fun getControllerList(fcmToken: String, subscribeForSeconds: Int) {
        controllerList.postValue(
            ControllerRequestModel(
                fcmToken,
                subscribeForSeconds
            )
        )
    }

    /**
     * Gives the same model type that controllerListLiveData carries, so pushed and fetched results
     * can be handled alike.
     */
    fun processPushNotificationResponse(json: String): ControllerResponseModel {
        Log.e("JSON:- ", json)
        return Gson().fromJson(json, ControllerResponseModel::class.java)
    }
}
