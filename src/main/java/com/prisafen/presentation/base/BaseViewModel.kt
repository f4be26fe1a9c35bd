/*
 * Collects Rx subscriptions so they are disposed when the ViewModel is cleared, and feeds
 * Publisher streams into MediatorLiveData.
 */
package com.prisafen.presentation.base

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.toLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.reactivestreams.Publisher

open class BaseViewModel: ViewModel() {
    private val mDisposables = CompositeDisposable()

    protected fun Disposable.track(){
        mDisposables.add(this)
    }

    /**
     * JvmName avoids a JVM signature clash with the track extension, which also compiles to
     * track(Disposable).
     */
    @JvmName("trackDisposable") protected fun track(disposable: Disposable) = disposable.track()

    override fun onCleared() {
        mDisposables.clear()
        super.onCleared()
    }

    protected fun <T> MediatorLiveData<T>.add(publisher: Publisher<T>){
        val data = publisher.toLiveData()
        addSource(data){
            postValue(it)
        }
    }
}
