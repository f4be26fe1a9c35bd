/*
 * Loads the user email and connection key for the profile screen and exposes them as LiveData.
 * Each getter posts an empty string to a private trigger LiveData, and switchMap maps every
 * trigger to a fresh OperationLiveData that subscribes to the matching use case and posts what it
 * emits. The current subscriptions are kept in fields so that a re-trigger ends the previous one
 * first.
 */
package com.prisafen.presentation.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.prisafen.domain.usecase.authentication.AccountManagerUseCase
import com.prisafen.domain.usecase.profile.ProfileUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData
import io.reactivex.disposables.Disposable

class ProfileViewModel(
        val profileUseCase: ProfileUseCase,
        val accountManagerUseCase: AccountManagerUseCase
) : BaseViewModel() {

    /**
     * Trigger sources only: the switchMap lambdas ignore the string value, so only the change
     * itself matters.
     */
    private val profile: MutableLiveData<String> = MutableLiveData()
    private val accountManager: MutableLiveData<String> = MutableLiveData()
    var disposable: Disposable? = null
    var connectionDisposable: Disposable? = null

    val retriveEmailLiveData: LiveData<String> =
            Transformations.switchMap(profile) {
                OperationLiveData<String> {
                    // The check is also true when disposable is null, and the safe call then does
                    // nothing; on a later trigger it ends the earlier use-case subscription before
                    // the field is overwritten.
                    if (disposable?.isDisposed != true) {
                        disposable?.dispose()
                    }
                    // Emissions are posted with postValue, so the subscription may deliver on any
                    // thread.
                    disposable = profileUseCase.getUserEmail().toObservable().subscribe { email ->
                        postValue(email)
                    }
                    // The new subscription is also passed to track from BaseViewModel.
                    disposable?.let {
                        track(it)
                    }
                }
            }

    val retriveConnectionIdLiveData: LiveData<String> =
            Transformations.switchMap(accountManager) {
                OperationLiveData<String> {
                    // Same pattern as the email flow, using connectionDisposable for the
                    // connection key.
                    if (connectionDisposable?.isDisposed != true) {
                        connectionDisposable?.dispose()
                    }
                    connectionDisposable = accountManagerUseCase.getConnectionKey().toObservable().subscribe { key ->
                        postValue(key)
                    }
                    connectionDisposable?.let {
                        track(it)
                    }
                }
            }

    fun getEmail() {
        // Posting re-runs the switchMap even when the value is unchanged; several posts made
        // before the main thread handles them collapse into one.
        profile.postValue("")
    }

    fun getConnectionKey() {
        accountManager.postValue("")
    }
}
