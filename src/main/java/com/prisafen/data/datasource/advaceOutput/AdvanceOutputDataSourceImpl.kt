/*
 * Forwards each advance-output request unchanged to AdvanceOperationApi's advanceOperation call,
 * runs it on the io pool and delivers the ApiStatusResponse or error on the Android main thread.
 */
package com.prisafen.data.datasource.advaceOutput

import com.prisafen.data.api.AdvanceOperationApi
import com.prisafen.data.api.AdvanceOutputRequest
import com.prisafen.data.common.extensions.applyIoScheduler
import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

class AdvanceOutputDataSourceImpl(val advanceOperationApi: AdvanceOperationApi) :
    AdvanceOutputDataSource {
    override fun advanceOutput(advanceOutputRequest: AdvanceOutputRequest): Single<ApiStatusResponse> {
        return advanceOperationApi.advanceOperation(advanceOutputRequest).applyIoScheduler()
    }
}
