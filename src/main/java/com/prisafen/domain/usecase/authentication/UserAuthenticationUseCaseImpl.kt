/*
 * Wraps AuthenticationVerificationRepository.verify with the injected STransformer via compose.
 * The emitted String comes from the repository, with no mapping or checks added here.
 */
package com.prisafen.domain.usecase.authentication

import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.repository.authentication.AuthenticationVerificationRepository
import io.reactivex.Single

class UserAuthenticationUseCaseImpl(
    val transformerSingle: STransformer<String>,
    val repository: AuthenticationVerificationRepository
) : UserAuthenticationUseCase {
    override fun verifyUserAuthentication(): Single<String> {
        return repository.verify().compose(transformerSingle)
    }
}
