/*
 * Declares the login contract: one call takes a LoginRequestModel and emits a ResultState wrapping
 * a LoginResponseModel as a single RxJava value.
 */
package com.prisafen.domain.repository.authentication

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.authentication.LoginRequestModel
import com.prisafen.domain.model.authentication.LoginResponseModel
import com.prisafen.domain.repository.BaseRepository
import io.reactivex.Single

interface LoginRepository : BaseRepository {

    fun login(loginRequestModel: LoginRequestModel) : Single<ResultState<LoginResponseModel>>
}
