/*
 * Wraps AlertDataSource so each call attaches the auth token and returns a ResultState instead of
 * failing. getAlerts and clearAlert share one pattern: build the request model eagerly at call
 * time, map the response to Success, and turn any stream error into Error with null as its second
 * value.
 */
package com.prisafen.data.repository.alerts

import com.prisafen.data.api.AlertRequestModel
import com.prisafen.data.api.ClearAlertRequestModel
import com.prisafen.data.datasource.alerts.AlertDataSource
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.ApiStatusResponse
import com.prisafen.domain.model.alerts.AlertResponseModel
import com.prisafen.domain.repository.alerts.AlertRepository

import io.reactivex.Single

class AlertRepositoryImpl(val dataSource: AlertDataSource,val authenticationManager: AuthenticationManager) : AlertRepository {
    override fun getAlerts(cloudID: String): Single<ResultState<AlertResponseModel>> {
        // A null token from AuthenticationManager becomes an empty string; the token bytes are
        // decoded with decodeToString before the request is built.
        return dataSource.getAlerts(AlertRequestModel(authenticationManager.getAuthToken()?.decodeToString() ?: "",cloudID)).map {
            // Without this cast the map would produce Success only, and onErrorReturn could not
            // return an Error.
            ResultState.Success(it) as ResultState<AlertResponseModel>
        }.onErrorReturn {
            ResultState.Error(it, null)
        }
    }

    override fun clearAlert(
        cloudID: String,
        alertID: Long?
    ): Single<ResultState<ApiStatusResponse>> {
        // alertID is nullable and is passed into ClearAlertRequestModel unchanged.
        return dataSource.clearAlert(
            ClearAlertRequestModel(authenticationManager.getAuthToken()?.decodeToString() ?: "",cloudID,alertID)
        ).map {
            ResultState.Success(it) as ResultState<ApiStatusResponse>
        }.onErrorReturn {
            ResultState.Error(it, null)
        }
    }

}
