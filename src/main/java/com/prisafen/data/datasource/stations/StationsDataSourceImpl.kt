/*
 * Implements StationsDataSource by forwarding the request to StationApi.testStation, whose name
 * differs from stationTest, and returning that Single after applyIoScheduler without catching
 * errors.
 */
package com.prisafen.data.datasource.stations

import com.prisafen.data.api.ControllerTestRequest
import com.prisafen.data.api.StationApi
import com.prisafen.data.common.extensions.applyIoScheduler
import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

class StationsDataSourceImpl(val stationApi: StationApi) : StationsDataSource {

    override fun stationTest(controllerTestRequest: ControllerTestRequest): Single<ApiStatusResponse> {
        return stationApi.testStation(controllerTestRequest).applyIoScheduler()
    }
}
