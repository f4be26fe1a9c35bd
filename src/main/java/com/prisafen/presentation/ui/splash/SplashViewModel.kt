/*
 * Turns each verifyAuthentication call into a fresh subscription to the authentication use case.
 * The strings that subscription emits are exposed as LiveData for the splash screen.
 */
package com.prisafen.presentation.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.prisafen.domain.usecase.authentication.UserAuthenticationUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData
import io.reactivex.disposables.Disposable

class SplashViewModel(val userAuthenticationUseCase: UserAuthenticationUseCase) : BaseViewModel() {

    private var disposable: Disposable? = null
    private val authenticate = MutableLiveData<String>()

    val verifyAuthenticationLiveData: LiveData<String> =
        Transformations.switchMap(authenticate) {
            OperationLiveData<String> {

                // With no earlier subscription the check passes and dispose is a no-op. A
                // subscription that is already disposed is skipped.
                if (disposable?.isDisposed != true)
                    disposable?.dispose()

                disposable = userAuthenticationUseCase.verifyUserAuthentication()
                    .toObservable()
                    .subscribe {
                        postValue(it)
                    }

                disposable?.track()

            }
        }



    fun verifyAuthentication(){
        // The posted empty string is only a trigger; the switchMap lambda never reads it.
        authenticate.postValue("")
    }
}
