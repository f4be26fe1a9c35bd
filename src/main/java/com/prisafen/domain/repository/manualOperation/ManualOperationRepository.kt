/*
 * Declares the manual-operation contract: one call sends a mode and a list of outputs for a cloud
 * id.
 */
package com.prisafen.domain.repository.manualOperation

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.manualOperation.ManualOperationMode
import com.prisafen.domain.model.manualOperation.Output
import io.reactivex.Single

interface ManualOperationRepository {

    /**
     * allOffFirst defaults to false but comes before outputList, so callers who omit it must pass
     * outputList by name.
     */
    fun testStation(
        cloudID: String,
        mode: ManualOperationMode,
        allOffFirst: Boolean = false,
        outputList: ArrayList<Output>,
    ): Single<ResultState<ApiStatusResponse>>
}
