/*
 * Contract for sending an advance-output request and receiving the API status response
 * asynchronously as a Single.
 */
package com.prisafen.data.datasource.advaceOutput

import com.prisafen.data.api.AdvanceOutputRequest
import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

interface AdvanceOutputDataSource {
    fun advanceOutput(advanceOutputRequest: AdvanceOutputRequest): Single<ApiStatusResponse>
}
