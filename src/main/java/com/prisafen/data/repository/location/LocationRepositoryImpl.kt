/*
 * Posts a location to the data source and turns the reply into a ResultState. The stored auth
 * token is decoded to text and packed with cloudId, lat and lon into one request. The response
 * becomes Success, and any upstream error comes back as an Error value instead of an error signal
 * on the Single.
 */
package com.prisafen.data.repository.location

import com.prisafen.data.api.LocationRequestModel
import com.prisafen.data.datasource.location.LocationDataSource
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.repository.location.LocationRepository

import io.reactivex.Single

class LocationRepositoryImpl(
    val dataSource: LocationDataSource,
    val authenticationManager: AuthenticationManager,
) : LocationRepository {
    /**
     * If no token is stored, an empty string is sent as the token rather than stopping the call.
     */
    override fun setLocation(
        lat: Double,
        lon: Double,
        cloudId: String,
    ): Single<ResultState<ApiStatusResponse>> =
        dataSource
            .setLocation(
                LocationRequestModel(
                    authenticationManager.getAuthToken()?.decodeToString() ?: "",
                    cloudId,
                    Latitude = lat,
                    Longitude = lon,
                ),
            ).map { ResultState.Success(it) as ResultState<ApiStatusResponse> }
            .onErrorReturn {
                ResultState.Error(it, null)
            }
}
