/*
 * Turns clear-alert requests into a LiveData of result states: clearAlertList posts a request, and
 * switchMap builds an OperationLiveData that subscribes to the use case and relays each result.
 */
package com.prisafen.presentation.ui.alert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.ClearAlertRequestModel
import com.prisafen.domain.usecase.alerts.ClearAlertUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData
import io.reactivex.disposables.Disposable

class AlertClearAllViewModel(val clearAlertUseCase: ClearAlertUseCase) : BaseViewModel() {

    /**
     * Holds only the latest clear subscription, shared by every OperationLiveData that switchMap
     * creates.
     */
    var disposable: Disposable? = null

    private val clearAlertList = MutableLiveData<ClearAlertRequestModel>()

    // Each new request drops the previous subscription before starting a new clear call
    val clearAlertLiveData: LiveData<ResultState<ApiStatusResponse>> =
        Transformations.switchMap(clearAlertList) {
            OperationLiveData<ResultState<ApiStatusResponse>> {
                // When the field is still null the condition is true but the safe call does
                // nothing, so the first request starts cleanly.
                if (disposable?.isDisposed != true) disposable?.dispose()
                disposable = clearAlertUseCase.clearAlert(it).toObservable()
                    .subscribe { resultstate ->
                        postValue(resultstate)
                    }
                disposable?.let { track(it) }
            }
        }

    /**
     * Since postValue is used, any thread may call this, but several calls before the main thread
     * runs keep only the last request.
     */
    fun clearAlertList(cloudId: String, alertId: Long? = null) {
        clearAlertList.postValue(ClearAlertRequestModel(cloudId, alertId))
    }

}
