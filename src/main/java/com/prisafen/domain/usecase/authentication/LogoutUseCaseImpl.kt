/*
 * Calls the repository's logout directly and returns its Unit result, without any Single or
 * transformer.
 */
package com.prisafen.domain.usecase.authentication

import com.prisafen.domain.repository.authentication.AuthenticationVerificationRepository

class LogoutUseCaseImpl(val repository: AuthenticationVerificationRepository) : LogoutUseCase {
    override fun logout() {
        return repository.logout()
    }
}
