/*
 * Wraps a value as loading, success or error; Loading and Error allow null data.
 */
package com.prisafen.domain.common

sealed class ResultState<out T : Any?> {
    data class Loading<out T>(val data: T?): ResultState<T>()
    data class Success<out T>(val data: T) : ResultState<T>()
    data class Error<out T>(val throwable: Throwable, val data: T?) : ResultState<T>()
}
