/*
 * Declares the use case contract for fetching the user's email as a single asynchronous string.
 */
package com.prisafen.domain.usecase.profile

import com.prisafen.domain.usecase.BaseUseCase

import io.reactivex.Single

interface ProfileUseCase : BaseUseCase {
    fun getUserEmail(): Single<String>
}
