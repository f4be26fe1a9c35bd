/*
 * Contract for submitting a LocationRequestModel and receiving one ApiStatusResponse through an
 * RxJava Single.
 */
package com.prisafen.data.datasource.location

import com.prisafen.data.api.LocationRequestModel
import com.prisafen.domain.model.ApiStatusResponse

import io.reactivex.Single

interface LocationDataSource {
    fun setLocation(locationRequestModel: LocationRequestModel) : Single<ApiStatusResponse>
}
