/*
 * Logs in through the authentication data source. On success it saves the returned token,
 * connection ID and email in the authentication manager, then wraps the response in
 * ResultState.Success. Any error, including one thrown by a save call, becomes ResultState.Error
 * rather than failing the Single.
 */
package com.prisafen.data.repository.authentication

import com.prisafen.data.datasource.authentication.AuthenticationDataSource
import com.prisafen.data.util.AuthenticationManager
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.authentication.LoginRequestModel
import com.prisafen.domain.model.authentication.LoginResponseModel
import com.prisafen.domain.repository.authentication.LoginRepository

import io.reactivex.Single

class AuthenticationRepositoryImpl(
    val dataSource: AuthenticationDataSource,
    val authenticationManager : AuthenticationManager
) : LoginRepository {

    override fun login(loginRequestModel: LoginRequestModel): Single<ResultState<LoginResponseModel>> {
        return dataSource.authenticate(loginRequestModel)
            .map { data-> data.also {
                // Each value is saved only when non-null; a response without one skips that save
                // call, and the response itself passes on unchanged.
                it.authenticationToken?.let { authenticationManager.saveAuthToken(it) }
                it.connectionID?.let { authenticationManager.saveConnectionKey(it) }
                it.userEmail?.let { authenticationManager.saveEmail(it) }
            } }.map { ResultState.Success(it) as ResultState<LoginResponseModel> }
            .onErrorReturn { ResultState.Error(it, null) }
    }
}
