/*
 * Forwards a location request to the location repository and returns its Single after passing it
 * through the injected transformer. The request model is unpacked into latitude, longitude and
 * cloud ID.
 */
package com.prisafen.domain.usecase.location

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.location.LocationRequestModel
import com.prisafen.domain.repository.location.LocationRepository

import io.reactivex.Single

internal class SetLocationUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ApiStatusResponse>>,
    val repository: LocationRepository
) : SetLocationUseCase {
    override fun setLocation(locationRequestModel: LocationRequestModel): Single<ResultState<ApiStatusResponse>> {
        // The three values are passed by position, so their order must match the repository
        // method's parameter order.
        return repository
            .setLocation(locationRequestModel.lat, locationRequestModel.long, locationRequestModel.cloudId)
            .compose(transformerSingle)
    }
}
