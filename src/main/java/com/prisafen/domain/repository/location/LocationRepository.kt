/*
 * Declares the contract for sending a latitude and longitude for a cloud id and getting back the
 * API status in a Single.
 */
package com.prisafen.domain.repository.location

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.repository.BaseRepository
import io.reactivex.Single

interface LocationRepository : BaseRepository {

    fun setLocation(
        lat: Double,
        lng: Double,
        cloudId: String
    ): Single<ResultState<ApiStatusResponse>>
}
