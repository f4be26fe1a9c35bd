/*
 * Retrofit interface that posts a ControllerTestRequest to api/StationTest and returns its status
 * as a Single.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface StationApi {

    @POST("api/StationTest")
    fun testStation(@Body controllerTestRequest : ControllerTestRequest): Single<ApiStatusResponse>
}
