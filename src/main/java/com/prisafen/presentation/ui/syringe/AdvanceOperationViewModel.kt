/*
 * Sends advance-output requests and exposes their results as LiveData. A call to advanceOperation
 * posts a request model to the trigger LiveData. switchMap then builds an OperationLiveData that
 * subscribes to the use case and posts each ResultState. Observers must watch
 * advanceOperationLiveData, or the switchMap never runs and no request is made.
 */
package com.prisafen.presentation.ui.syringe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.advanceOutput.AODirection
import com.prisafen.domain.model.advanceOutput.AOTargetType
import com.prisafen.domain.model.advanceOutput.AdvanceOutputRequestModel
import com.prisafen.domain.usecase.advanceOutput.AdvanceOutputUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData

import io.reactivex.disposables.Disposable

class AdvanceOperationViewModel(val advanceOperationUseCase: AdvanceOutputUseCase) : BaseViewModel() {

    private var disposable: Disposable? = null
    private val advanceOperation = MutableLiveData<AdvanceOutputRequestModel>()
    /**
     * switchMap swaps in a new source for each request, so observers only get results from the
     * latest one.
     */
    val advanceOperationLiveData: LiveData<ResultState<ApiStatusResponse>> = Transformations.switchMap(advanceOperation) {
        OperationLiveData<ResultState<ApiStatusResponse>> {
            // Cancels any previous subscription that is still live, so a stale response cannot
            // post over a newer request.
            if (disposable?.isDisposed != true)
                disposable?.dispose()
            disposable =
                advanceOperationUseCase.advanceOutput(it).toObservable()
                    .subscribe { resultstate ->
                        postValue(resultstate)
                    }
            disposable?.track()
        }
    }


    fun advanceOperation(cloudID: String, targetType: AOTargetType) {
        // postValue can be called from any thread. Posts made before the main thread handles them
        // merge into the last one. TargetNumber and Direction are always fixed here.
        advanceOperation.postValue(
            AdvanceOutputRequestModel(
                CloudID = cloudID,
                TargetType = targetType,
                TargetNumber = 0, Direction = AODirection.NEXT
            )
        )
    }

}
