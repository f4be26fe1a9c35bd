/*
 * Retrofit endpoint that posts an advance-output command and returns the server's status as a
 * Single.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.ApiStatusResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface AdvanceOperationApi {

    @POST("api/AdvanceOutput")
    fun advanceOperation(@Body advanceOutputRequest: AdvanceOutputRequest): Single<ApiStatusResponse>
}
