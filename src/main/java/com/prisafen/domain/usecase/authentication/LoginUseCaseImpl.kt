/*
 * Delegates login to LoginRepository, handing it the whole request model, and applies the injected
 * STransformer through compose. Any success or failure state comes from the repository's
 * ResultState, because nothing here inspects or maps it.
 */
package com.prisafen.domain.usecase.authentication

import com.prisafen.domain.common.ResultState
import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.model.authentication.LoginRequestModel
import com.prisafen.domain.model.authentication.LoginResponseModel
import com.prisafen.domain.repository.authentication.LoginRepository
import io.reactivex.Single

class LoginUseCaseImpl(
    val transformerSingle: STransformer<ResultState<LoginResponseModel>>,
    val repository: LoginRepository
) : LoginUseCase {
    override fun login(loginRequestModel: LoginRequestModel): Single<ResultState<LoginResponseModel>> {
        return repository.login(loginRequestModel)
            .compose(transformerSingle)
    }
}
