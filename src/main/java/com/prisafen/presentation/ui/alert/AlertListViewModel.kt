/*
 * Alert lookup requests are pushed into alertList, and switchMap turns each one into a new
 * OperationLiveData whose block runs the use case and posts each result to observers of
 * alertListLiveData. The shared disposable field holds the subscription for the latest request, so
 * each new request disposes the older one before subscribing, and every new subscription goes to
 * track.
 */
package com.prisafen.presentation.ui.alert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.alerts.AlertResponseModel
import com.prisafen.domain.model.alerts.GetAlertRequestModel
import com.prisafen.domain.usecase.alerts.GetAlertUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData

import io.reactivex.disposables.Disposable

class AlertListViewModel(val getAlertsUseCase: GetAlertUseCase) : BaseViewModel() {

       private val alertList: MutableLiveData<GetAlertRequestModel> = MutableLiveData()

       val alertListLiveData: LiveData<ResultState<AlertResponseModel>> = Transformations.switchMap(alertList) {
              OperationLiveData<ResultState<AlertResponseModel>> {
                     // Drop the previous request before starting a new one
                     if (disposable?.isDisposed != true)
                            disposable?.dispose()
                     disposable = getAlertsUseCase.getAlerts(it).toObservable().subscribe { response ->
                            postValue(response)
                     }
                     disposable?.let { disposable -> track(disposable) }
              }
       }

       /**
        * postValue allows calls from any thread; if it is called twice before the main thread
        * dispatches, only the last request reaches switchMap, and switchMap runs only while
        * alertListLiveData has an active observer.
        */
       fun getAlertList(cloudId: String) {
              alertList.postValue(GetAlertRequestModel(cloudId))

       }

       /**
        * Shared by every OperationLiveData block, so it always refers to the most recent
        * subscription.
        */
       var disposable: Disposable? = null

}
