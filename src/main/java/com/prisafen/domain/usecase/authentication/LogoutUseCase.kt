/*
 * Declares logout as a plain call with no result and no Single.
 */
package com.prisafen.domain.usecase.authentication

import com.prisafen.domain.usecase.BaseUseCase

interface LogoutUseCase : BaseUseCase {
    fun logout()
}
