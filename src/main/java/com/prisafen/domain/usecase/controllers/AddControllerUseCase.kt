/*
 * Declares adding a controller by cloud ID, with a Single that emits a ResultState of Int.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface AddControllerUseCase : BaseUseCase {
    fun addController(cloudId: String): Single<ResultState<Int>>
}
