/*
 * Turns start/stop requests for a program into a stream of results. startStopProgram posts a
 * request model, and the switchMap builds a fresh OperationLiveData for it. That block subscribes
 * to the use case and posts each ResultState to observers of programListLiveData. The disposable
 * field is shared between successive requests, so a new request cancels the previous subscription.
 */
package com.prisafen.presentation.ui.program

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.ProgramStartStopRequestModel
import com.prisafen.domain.model.controllers.ProgramState
import com.prisafen.domain.usecase.controllers.StartStopProgramUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData

import io.reactivex.disposables.Disposable

class ProgramListViewModel(val startStopProgramUseCase: StartStopProgramUseCase) :
    BaseViewModel() {

    private val startStopProgram = MutableLiveData<ProgramStartStopRequestModel>()
    var disposable: Disposable? = null

    val programListLiveData: LiveData<ResultState<ApiStatusResponse>> =
        Transformations.switchMap(startStopProgram) { programStartStopRequestModel ->
            OperationLiveData<ResultState<ApiStatusResponse>> {
                // Drop the previous request before starting a new one
                if (disposable?.isDisposed != true)
                    // The check is true when disposable is null or still live; the safe call makes
                    // the null case a no-op.
                    disposable?.dispose()
                disposable = startStopProgramUseCase.startStopProgram(programStartStopRequestModel)
                    .toObservable().subscribe {
                        postValue(it)
                    }
                disposable?.track()
            }
        }

    fun startStopProgram(cloudId: String, programInt: Int, state: ProgramState) {
        startStopProgram.postValue(ProgramStartStopRequestModel(cloudId, programInt, state))
    }
}
