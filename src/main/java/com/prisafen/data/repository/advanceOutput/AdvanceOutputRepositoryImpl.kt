/*
 * Builds an AdvanceOutputRequest from the stored auth token plus the caller's cloud ID, target
 * type, number and direction, then sends it through AdvanceOutputDataSource. The outcome becomes a
 * ResultState, and a failed Single is turned into ResultState.Error, so subscribers get a value
 * either way.
 */
package com.prisafen.data.repository.advanceOutput

import com.prisafen.data.api.AdvanceOutputRequest
import com.prisafen.data.datasource.advaceOutput.AdvanceOutputDataSource
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.advanceOutput.AODirection
import com.prisafen.domain.model.advanceOutput.AOTargetType
import com.prisafen.domain.repository.advanceOutput.AdvanceOutputRepository

import io.reactivex.Single

class AdvanceOutputRepositoryImpl(
    val dataSource : AdvanceOutputDataSource,
    val authenticationManager: AuthenticationManager
) : AdvanceOutputRepository {

    override fun advanceOutput(
        cloudId: String,
        targetType: AOTargetType,
        number: Int,
        direction: AODirection
    ): Single<ResultState<ApiStatusResponse>> {
        // The token is read and decoded from bytes when advanceOutput is called, not on subscribe;
        // a null token is sent as an empty string.
        return dataSource.advanceOutput(
            AdvanceOutputRequest(authenticationManager.getAuthToken()?.decodeToString() ?: "",cloudId,targetType,number,direction)
        ).map {
            // The cast widens Success to ResultState so onErrorReturn can emit an Error of the
            // same type.
            ResultState.Success(it) as ResultState<ApiStatusResponse>
        }.onErrorReturn {
            ResultState.Error(it, null)
        }
    }
}
