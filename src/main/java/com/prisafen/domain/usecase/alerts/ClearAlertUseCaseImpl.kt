/*
 * Implements alert clearing by forwarding the request's cloud id and alert id to
 * AlertRepository.clearAlert. It then composes the returned Single with the injected transformer.
 */
package com.prisafen.domain.usecase.alerts

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.ClearAlertRequestModel
import com.prisafen.domain.repository.alerts.AlertRepository
import io.reactivex.Single

class ClearAlertUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ApiStatusResponse>>,
    val repository: AlertRepository
) : ClearAlertUseCase {

    override fun clearAlert(clearAlertRequestModel: ClearAlertRequestModel): Single<ResultState<ApiStatusResponse>> {
        // alertId is always passed explicitly, so the repository's null default never applies on
        // this path.
        return repository.clearAlert(
            clearAlertRequestModel.cloudId,
            clearAlertRequestModel.alertId
        ).compose(transformerSingle)
    }


}
