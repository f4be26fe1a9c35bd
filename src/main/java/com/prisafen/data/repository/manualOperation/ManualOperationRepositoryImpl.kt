/*
 * Asks the data source to run a manual operation on a controller and reports the outcome as a
 * ResultState. The request carries the decoded auth token, the cloud ID, the mode, the allOffFirst
 * flag and the list of outputs, all passed through as given. The reply maps to Success, and any
 * error in the Single maps to an Error value.
 */
package com.prisafen.data.repository.manualOperation

import com.prisafen.data.api.ManualOperationRequest
import com.prisafen.data.datasource.manualOperation.ManualOperationDataSource
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.manualOperation.ManualOperationMode
import com.prisafen.domain.model.manualOperation.Output
import com.prisafen.domain.repository.manualOperation.ManualOperationRepository

import io.reactivex.Single

import java.util.ArrayList

class ManualOperationRepositoryImpl(
    val dataSource: ManualOperationDataSource,
    val authenticationManager: AuthenticationManager,
) : ManualOperationRepository {
    /**
     * The cast to ResultState widens the mapped type so that onErrorReturn below can emit an Error
     * in the same Single.
     */
    override fun testStation(
        cloudID: String,
        mode: ManualOperationMode,
        allOffFirst: Boolean,
        outputList: ArrayList<Output>,
    ): Single<ResultState<ApiStatusResponse>> =
        dataSource
            .manualOperation(
                ManualOperationRequest(
                    authenticationManager.getAuthToken()?.decodeToString() ?: "",
                    cloudID,
                    mode,
                    allOffFirst,
                    outputList,
                ),
            ).map { ResultState.Success(it) as ResultState<ApiStatusResponse> }
            .onErrorReturn {
                ResultState.Error(it, null)
            }
}
