/*
 * Forwards logout requests unchanged to the injected LogoutUseCase.
 */
package com.prisafen.presentation.ui.controllers

import com.prisafen.domain.usecase.authentication.LogoutUseCase
import com.prisafen.presentation.base.BaseViewModel

class LogoutViewModel(val logoutUseCase: LogoutUseCase) : BaseViewModel() {

    fun logout() {
        logoutUseCase.logout()
    }
}
