/*
 * Declares a single verification call whose Single emits a String.
 */
package com.prisafen.domain.usecase.authentication

import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface UserAuthenticationUseCase : BaseUseCase {
    fun verifyUserAuthentication(): Single<String>
}
