/*
 * Declares the station-test contract: a run duration in seconds over a station range whose start
 * and end may each be null.
 */
package com.prisafen.domain.repository.stations

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.repository.BaseRepository
import io.reactivex.Single

interface StationsRepository : BaseRepository {

    fun testStation(
        cloudID: String,
        runDurationSeconds: Int,
        startingStation: Int?,
        endingStation: Int?
    ): Single<ResultState<ApiStatusResponse>>
}
