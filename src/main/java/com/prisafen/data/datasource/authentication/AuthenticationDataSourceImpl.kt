/*
 * Authenticates by sending the login request model to AuthenticationApi.login. The call is
 * subscribed on the io pool, and the LoginResponseModel or failure is delivered on the Android
 * main thread.
 */
package com.prisafen.data.datasource.authentication

import com.prisafen.data.api.AuthenticationApi
import com.prisafen.data.common.extensions.applyIoScheduler
import com.prisafen.domain.model.authentication.LoginRequestModel
import com.prisafen.domain.model.authentication.LoginResponseModel

import io.reactivex.Single

class AuthenticationDataSourceImpl(private val api: AuthenticationApi) :
    AuthenticationDataSource {
    override fun authenticate(loginRequest: LoginRequestModel): Single<LoginResponseModel> =
        api.login(loginRequest).applyIoScheduler()
}
