/*
 * Contract for sending a ManualOperationRequest and receiving one ApiStatusResponse, wrapped in an
 * RxJava Single.
 */
package com.prisafen.data.datasource.manualOperation

import com.prisafen.data.api.ManualOperationRequest
import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

interface ManualOperationDataSource {
    fun manualOperation(manualOperationRequest: ManualOperationRequest): Single<ApiStatusResponse>
}
