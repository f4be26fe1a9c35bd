/*
 * Forwards a station test request to the stations repository and returns the repository's Single,
 * composed with the injected transformer. The request model is split into cloud ID, run duration
 * and a starting and ending station.
 */
package com.prisafen.domain.usecase.stations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.stations.StationTestRequestModel
import com.prisafen.domain.repository.stations.StationsRepository

import io.reactivex.Single

internal class StationTestUseCaseImpl(
    val transformerSingle: STransformer<ResultState<ApiStatusResponse>>,
    val repository: StationsRepository
) : StationTestUseCase{
    override fun testStation(stationTestRequestModel: StationTestRequestModel): Single<ResultState<ApiStatusResponse>> {
        // Cloud ID and run duration are passed by position. The two station bounds are passed by
        // name, so they cannot be swapped by a change in parameter order.
        return repository.testStation(
            stationTestRequestModel.CloudID,
            stationTestRequestModel.RunDurationSeconds,
            startingStation = stationTestRequestModel.StartingStation,
            endingStation = stationTestRequestModel.EndingStation
        ).compose(transformerSingle)
    }
}
