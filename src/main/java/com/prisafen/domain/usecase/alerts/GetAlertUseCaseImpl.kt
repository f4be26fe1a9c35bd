/*
 * Implements alert loading by forwarding the request's CloudID to AlertRepository.getAlerts. It
 * then composes the returned Single with the injected transformer.
 */
package com.prisafen.domain.usecase.alerts

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.alerts.AlertResponseModel
import com.prisafen.domain.model.alerts.GetAlertRequestModel
import com.prisafen.domain.repository.alerts.AlertRepository
import io.reactivex.Single

class GetAlertUseCaseImpl(
    val transformerSingle: STransformer<ResultState<AlertResponseModel>>,
    val repository: AlertRepository
) : GetAlertUseCase {

    override fun getAlerts(getAlertRequestModel: GetAlertRequestModel): Single<ResultState<AlertResponseModel>> {
        // Only CloudID is read from the request model here.
        return repository.getAlerts(getAlertRequestModel.CloudID)
            .compose(transformerSingle)
    }
}
