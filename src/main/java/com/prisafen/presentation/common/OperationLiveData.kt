package com.prisafen.presentation.common

import androidx.lifecycle.MutableLiveData

/**
 * Runs block once, the first time an observer makes this LiveData active. The block starts the
 * operation and delivers its results with postValue.
 */
class OperationLiveData<T>(private val block: OperationLiveData<T>.() -> Unit) : MutableLiveData<T>() {
    private var started = false

    override fun onActive() {
        super.onActive()
        if (!started) {
            started = true
            block()
        }
    }
}
