/*
 * Implements AddControllerUseCase without any repository or transformer in its constructor, unlike
 * the other controller use cases.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import io.reactivex.Single

class AddControllerUseCaseImpl : AddControllerUseCase {
    override fun addController(cloudId: String): Single<ResultState<Int>> {
        //Not implemented
        TODO("not implemented")
    }
}
