/*
 * Retrofit call that posts login credentials to api/Authenticate and emits the login response
 * once, or an error.
 */
package com.prisafen.data.api

import com.prisafen.domain.model.authentication.LoginRequestModel
import com.prisafen.domain.model.authentication.LoginResponseModel
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthenticationApi {

    @POST("api/Authenticate")
    fun login(@Body loginRequest: LoginRequestModel): Single<LoginResponseModel>

}
