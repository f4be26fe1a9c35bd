/*
 * Implements the advance-output use case. It unpacks the request model into the repository's four
 * arguments and passes the repository's Single through the injected transformer before returning
 * it.
 */
package com.prisafen.domain.usecase.advanceOutput

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.advanceOutput.AdvanceOutputRequestModel
import com.prisafen.domain.repository.advanceOutput.AdvanceOutputRepository
import io.reactivex.Single

class AdvanceOutputUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ApiStatusResponse>>,
    val repository: AdvanceOutputRepository
) : AdvanceOutputUseCase {


    override fun advanceOutput(advanceOutputRequestModel: AdvanceOutputRequestModel): Single<ResultState<ApiStatusResponse>> {

        // Fields go in the repository's parameter order: cloud id, target type, target number,
        // direction. compose hands the Single to transformerSingle, so whatever that transformer
        // adds applies to this result.
        return repository.advanceOutput(
            advanceOutputRequestModel.CloudID,
            advanceOutputRequestModel.TargetType,
            advanceOutputRequestModel.TargetNumber,
            advanceOutputRequestModel.Direction
        ).compose(transformerSingle)


    }

}
