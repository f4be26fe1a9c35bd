/*
 * Declares the use case contract for a manual operation request that yields one asynchronous
 * result state wrapping the API status response.
 */
package com.prisafen.domain.usecase.manualOperation

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.manualOperation.ManualOperationRequestModel
import com.prisafen.domain.usecase.BaseUseCase

import io.reactivex.Single

interface ManualOperationUseCase : BaseUseCase {
    fun manualOperation(manualOperationRequestModel: ManualOperationRequestModel): Single<ResultState<ApiStatusResponse>>
}
