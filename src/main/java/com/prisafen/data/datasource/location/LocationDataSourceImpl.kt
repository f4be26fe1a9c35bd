/*
 * Implements LocationDataSource by handing the request straight to LocationApi.setLocation and
 * returning that Single after applyIoScheduler, with no mapping or error handling of its own.
 */
package com.prisafen.data.datasource.location

import com.prisafen.data.api.LocationApi
import com.prisafen.data.api.LocationRequestModel
import com.prisafen.data.common.extensions.applyIoScheduler
import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

class LocationDataSourceImpl(private val locationApi: LocationApi) : LocationDataSource {
    override fun setLocation(locationRequestModel: LocationRequestModel): Single<ApiStatusResponse> {
        return locationApi.setLocation(locationRequestModel).applyIoScheduler()
    }
}
