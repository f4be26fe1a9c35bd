/*
 * Declares the login contract: a LoginRequestModel goes in, and a Single emits a ResultState
 * wrapping the LoginResponseModel.
 */
package com.prisafen.domain.usecase.authentication

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.authentication.LoginRequestModel
import com.prisafen.domain.model.authentication.LoginResponseModel
import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface LoginUseCase : BaseUseCase {
    fun login(loginRequestModel: LoginRequestModel): Single<ResultState<LoginResponseModel>>
}
