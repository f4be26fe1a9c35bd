/*
 * Retrofit call that posts a location request to api/SetLocation and emits only the server's
 * status response.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.ApiStatusResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface LocationApi {

    @POST("api/SetLocation")
    fun setLocation(@Body locationRequestModel: LocationRequestModel): Single<ApiStatusResponse>
}
