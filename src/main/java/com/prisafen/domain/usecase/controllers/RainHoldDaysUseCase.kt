/*
 * Declares setting rain-hold days for a controller from a request model, with a Single that emits
 * a ResultState of ApiStatusResponse.
 */
package com.prisafen.domain.usecase.controllers

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.controllers.RainHoldDaysRequestModel
import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface RainHoldDaysUseCase : BaseUseCase {
    fun setRainHoldDays(rainHoldDaysRequestModel: RainHoldDaysRequestModel): Single<ResultState<ApiStatusResponse>>
}
