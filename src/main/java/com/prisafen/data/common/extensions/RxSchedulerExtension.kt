/*
 * Adds one-call threading to Observable, Flowable, Single and Maybe. Each public extension
 * subscribes the upstream on the RxJava io or computation pool, then delivers emissions and errors
 * on the Android main thread. Subscriber work must therefore stay short, and tests without an
 * Android looper need the main-thread scheduler replaced.
 */
package com.prisafen.data.common.extensions

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.applyIoScheduler(): Observable<T> {
    return applyScheduler(Schedulers.io())
}

fun <T> Observable<T>.applyComputationScheduler(): Observable<T> {
    return applyScheduler(Schedulers.computation())
}

/**
 * There is one private overload per stream type because the four types share no common base. If
 * upstream already calls subscribeOn, that earlier scheduler still decides where subscription
 * runs.
 */
private fun <T> Observable<T>.applyScheduler(scheduler: Scheduler): Observable<T> {
    return this.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Flowable<T>.applyIoScheduler(): Flowable<T> {
    return applyScheduler(Schedulers.io())
}

fun <T> Flowable<T>.applyComputationScheduler(): Flowable<T> {
    return applyScheduler(Schedulers.computation())
}

private fun <T> Flowable<T>.applyScheduler(scheduler: Scheduler): Flowable<T> {
    return this.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.applyIoScheduler(): Single<T> {
    return applyScheduler(Schedulers.io())
}

fun <T> Single<T>.applyComputationScheduler(): Single<T> {
    return applyScheduler(Schedulers.computation())
}

private fun <T> Single<T>.applyScheduler(scheduler: Scheduler): Single<T> {
    return this.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Maybe<T>.applyIoScheduler(): Maybe<T> {
    return applyScheduler(Schedulers.io())
}

fun <T> Maybe<T>.applyComputationScheduler(): Maybe<T> {
    return applyScheduler(Schedulers.computation())
}

private fun <T> Maybe<T>.applyScheduler(scheduler: Scheduler): Maybe<T> {
    return this.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
}
