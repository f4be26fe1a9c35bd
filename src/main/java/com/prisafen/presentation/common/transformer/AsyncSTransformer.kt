package com.prisafen.presentation.common.transformer

import com.prisafen.domain.common.transformer.STransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs the upstream Single on the io scheduler and delivers its result on the main thread.
 */
class AsyncSTransformer<T> : STransformer<T>() {
    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
