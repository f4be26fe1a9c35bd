/*
 * Forwards a manual operation request to the manual operation repository and returns the
 * repository's Single, composed with the injected transformer. The request's four fields become
 * separate arguments.
 */
package com.prisafen.domain.usecase.manualOperation

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.manualOperation.ManualOperationRequestModel
import com.prisafen.domain.repository.manualOperation.ManualOperationRepository

import io.reactivex.Single

internal class ManualOperationUseCaseImpl (
    val transformerSingle: STransformer<ResultState<ApiStatusResponse>>,
    val repository: ManualOperationRepository
) :  ManualOperationUseCase{
    override fun manualOperation(manualOperationRequestModel: ManualOperationRequestModel): Single<ResultState<ApiStatusResponse>> {
        // The repository method here is testStation. All four values are passed by position (cloud
        // ID, mode, all-off-first flag, output list), so reordering that method's parameters would
        // silently mismatch them.
        return repository.testStation(
            manualOperationRequestModel.CloudID,
            manualOperationRequestModel.Mode,
            manualOperationRequestModel.AllOffFirst,
            manualOperationRequestModel.OutputList
        )
            .compose(transformerSingle)
    }

}
