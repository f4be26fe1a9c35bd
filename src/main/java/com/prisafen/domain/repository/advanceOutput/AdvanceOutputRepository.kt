/*
 * Declares the contract for advancing a controller output, chosen by cloud id, target type, number
 * and direction, and returning the API status as a Single.
 */
package com.prisafen.domain.repository.advanceOutput

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.advanceOutput.AODirection
import com.prisafen.domain.model.advanceOutput.AOTargetType
import io.reactivex.Single

interface AdvanceOutputRepository {

    fun advanceOutput(
        cloudId: String,
        targetType: AOTargetType,
        number: Int,
        direction: AODirection
    ): Single<ResultState<ApiStatusResponse>>



}
