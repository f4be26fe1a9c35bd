/*
 * Declares the use case that takes one AdvanceOutputRequestModel and emits the resulting API
 * status in a Single.
 */
package com.prisafen.domain.usecase.advanceOutput

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.advanceOutput.AdvanceOutputRequestModel
import io.reactivex.Single

interface AdvanceOutputUseCase {
    fun advanceOutput(advanceOutputRequestModel: AdvanceOutputRequestModel): Single<ResultState<ApiStatusResponse>>
}
