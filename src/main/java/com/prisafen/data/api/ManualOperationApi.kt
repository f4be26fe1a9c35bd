/*
 * Retrofit interface that posts a manual operation request to api/ManualOperation and emits the
 * parsed status response, or an error, through a Single.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface ManualOperationApi {

    @POST("api/ManualOperation")
    fun manualOperation(@Body manualOperationRequest: ManualOperationRequest): Single<ApiStatusResponse>
}
