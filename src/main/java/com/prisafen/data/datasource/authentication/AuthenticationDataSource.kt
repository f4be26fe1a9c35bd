/*
 * Contract for exchanging a login request model for a login response, delivered asynchronously as
 * a Single.
 */
package com.prisafen.data.datasource.authentication

import com.prisafen.domain.model.authentication.LoginRequestModel
import com.prisafen.domain.model.authentication.LoginResponseModel

import io.reactivex.Single

interface AuthenticationDataSource {
    fun authenticate(loginRequest: LoginRequestModel): Single<LoginResponseModel>
}
