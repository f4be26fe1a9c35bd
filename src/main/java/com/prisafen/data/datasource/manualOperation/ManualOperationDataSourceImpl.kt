/*
 * Implements ManualOperationDataSource as a pass-through: the request goes unchanged to
 * ManualOperationApi and its Single is returned after applyIoScheduler, so errors reach whoever
 * subscribes.
 */
package com.prisafen.data.datasource.manualOperation

import com.prisafen.data.api.ManualOperationApi
import com.prisafen.data.api.ManualOperationRequest
import com.prisafen.data.common.extensions.applyIoScheduler
import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

class ManualOperationDataSourceImpl(val manualOperationApi: ManualOperationApi) :
    ManualOperationDataSource {

    override fun manualOperation(manualOperationRequest: ManualOperationRequest): Single<ApiStatusResponse> {
       return manualOperationApi.manualOperation(manualOperationRequest).applyIoScheduler()
    }

}
