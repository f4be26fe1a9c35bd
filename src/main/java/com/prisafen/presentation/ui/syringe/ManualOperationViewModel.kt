/*
 * Sends manual-operation requests and exposes their results as LiveData. manualOperation posts a
 * request model holding the mode, output list and all-off flag. switchMap turns each posted model
 * into an OperationLiveData that subscribes to the use case and posts its ResultState values.
 * Nothing is sent unless manualOperationLiveData is being observed.
 */
package com.prisafen.presentation.ui.syringe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.manualOperation.ManualOperationMode
import com.prisafen.domain.model.manualOperation.ManualOperationRequestModel
import com.prisafen.domain.model.manualOperation.Output
import com.prisafen.domain.usecase.manualOperation.ManualOperationUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData

import io.reactivex.disposables.Disposable

class ManualOperationViewModel(val manualOperationUseCase: ManualOperationUseCase) : BaseViewModel() {


    private var disposable: Disposable? = null
    private val manualOperation = MutableLiveData<ManualOperationRequestModel>()
    /**
     * Each new request replaces the previous source, so observers see only results for the latest
     * request.
     */
    val manualOperationLiveData: LiveData<ResultState<ApiStatusResponse>> = Transformations.switchMap(manualOperation) {
        OperationLiveData<ResultState<ApiStatusResponse>> {
            // Drops the earlier subscription if it is still active, so overlapping requests do not
            // both post results.
            if (disposable?.isDisposed != true)
                disposable?.dispose()
            disposable =
                manualOperationUseCase.manualOperation(it).toObservable()
                    .subscribe { resultstate ->
                        postValue(resultstate)
                    }
            disposable?.track()
        }
    }


    /**
     * allOffFirst defaults to false. The outputList is passed by reference into the request model,
     * not copied here.
     */
    fun manualOperation(
        cloudID: String, mode: ManualOperationMode, allOffFirst: Boolean = false, outputList: ArrayList<Output>
    ) {
        manualOperation.postValue(
            ManualOperationRequestModel(
                CloudID = cloudID, Mode = mode, AllOffFirst=allOffFirst, OutputList = outputList
            )
        )
    }
}
