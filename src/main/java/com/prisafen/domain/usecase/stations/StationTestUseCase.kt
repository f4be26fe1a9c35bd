/*
 * Declares the use case contract for a station test request that yields one asynchronous result
 * state wrapping the API status response.
 */
package com.prisafen.domain.usecase.stations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.stations.StationTestRequestModel
import com.prisafen.domain.usecase.BaseUseCase

import io.reactivex.Single

interface StationTestUseCase : BaseUseCase{
    fun testStation(stationTestRequestModel: StationTestRequestModel): Single<ResultState<ApiStatusResponse>>
}
