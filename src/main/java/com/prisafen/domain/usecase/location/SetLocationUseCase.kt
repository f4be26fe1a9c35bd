/*
 * Declares the use case contract for submitting a location request and receiving one asynchronous
 * result state that wraps the API status response.
 */
package com.prisafen.domain.usecase.location

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.location.LocationRequestModel
import com.prisafen.domain.usecase.BaseUseCase

import io.reactivex.Single

interface SetLocationUseCase : BaseUseCase {
    fun setLocation(locationRequestModel: LocationRequestModel): Single<ResultState<ApiStatusResponse>>
}
