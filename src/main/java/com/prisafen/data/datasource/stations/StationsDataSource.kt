/*
 * Contract for running a station test from a ControllerTestRequest, answered by one
 * ApiStatusResponse.
 */
package com.prisafen.data.datasource.stations

import com.prisafen.data.api.ControllerTestRequest
import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

interface StationsDataSource {
    fun stationTest(controllerTestRequest: ControllerTestRequest) : Single<ApiStatusResponse>
}
