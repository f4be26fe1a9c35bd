/*
 * Starts a station test on a controller through the data source and maps the reply into a
 * ResultState. The request holds the decoded auth token, the cloud ID, the run length in seconds
 * and an optional first and last station. Success wraps the reply, and errors come back as Error
 * values instead of failing the Single.
 */
package com.prisafen.data.repository.stations

import com.prisafen.data.api.ControllerTestRequest
import com.prisafen.data.datasource.stations.StationsDataSource
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.repository.stations.StationsRepository

import io.reactivex.Single

class StationRepositoryImpl(
    val dataSource: StationsDataSource,
    val authenticationManager: AuthenticationManager,
) : StationsRepository {
    /**
     * startingStation and endingStation may be null and are forwarded as null.
     */
    override fun testStation(
        cloudID: String,
        runDurationSeconds: Int,
        startingStation: Int?,
        endingStation: Int?,
    ): Single<ResultState<ApiStatusResponse>> =
        dataSource
            .stationTest(
                ControllerTestRequest(
                    authenticationManager.getAuthToken()?.decodeToString() ?: "",
                    cloudID,
                    runDurationSeconds,
                    startingStation,
                    endingStation,
                ),
            ).map { ResultState.Success(it) as ResultState<ApiStatusResponse> }
            .onErrorReturn {
                ResultState.Error(it, null)
            }
}
