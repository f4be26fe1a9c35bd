/*
 * Runs the login screen's operations, each exposed as LiveData and driven by a private trigger. A
 * public method posts a request value into a trigger, Transformations.switchMap turns that value
 * into a fresh OperationLiveData, and its block subscribes to the matching LoginUseCase or
 * AccountManagerUseCase call and posts each result back. All seven pipelines write the same
 * disposable field, so they do not run side by side. A trigger only starts its pipeline while the
 * matching public LiveData has an active observer, so the screen must observe it before or while
 * calling the methods.
 */
package com.prisafen.presentation.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.prisafen.domain.common.ResultState
import com.prisafen.domain.model.authentication.LoginRequestModel
import com.prisafen.domain.model.authentication.LoginResponseModel
import com.prisafen.domain.usecase.authentication.AccountManagerUseCase
import com.prisafen.domain.usecase.authentication.LoginUseCase
import com.prisafen.presentation.base.BaseViewModel
import com.prisafen.presentation.common.OperationLiveData
import io.reactivex.disposables.Disposable

class LoginViewModel(
        private val loginUseCase: LoginUseCase,
        private val accountManagerUseCase: AccountManagerUseCase
) : BaseViewModel() {
    // Shared by all operations: starting a new one disposes the previous subscription
    private var disposable: Disposable? = null
    /**
     * Each trigger holds the request for one operation; those taking no input get an empty string,
     * which still counts as a new value because LiveData dispatches every post, equal or not.
     */
    private val login = MutableLiveData<LoginRequestModel>()
    private val retriveCredential = MutableLiveData<String>()
    private val saveCredential = MutableLiveData<Pair<String,String>>()
    private val saveRememberStatus = MutableLiveData<Boolean>()
    private val retriveRememberStatus = MutableLiveData<String>()
    private val retriveAccessToken = MutableLiveData<String>()
    private val saveBaseUrl = MutableLiveData<String>()

    val saveBaseUrlLiveData: LiveData<String> = Transformations.switchMap(saveBaseUrl) {
        OperationLiveData<String> {
            // Cancels whatever operation holds the shared field, not only an earlier run of this
            // one: calling getAccessToken while a login is still pending leaves loginLiveData
            // without a result.
            disposable?.run {
                if (!isDisposed) dispose()
            }

            // The use-case result is bridged to an Observable and each item is posted with
            // postValue, so it reaches observers on the main thread even when emitted on another
            // thread.
            disposable = accountManagerUseCase.saveEnviroment(it)
                    .toObservable()
                    .subscribe { result ->
                        postValue(result)
                    }

            disposable?.track()
        }
    }

    val retriveRememberStatusLiveData: LiveData<Boolean> = Transformations.switchMap(retriveRememberStatus) {
        OperationLiveData<Boolean> {
            disposable?.run {
                if (!isDisposed) dispose()
            }

            disposable = accountManagerUseCase.isRemember()
                    .toObservable()
                    .subscribe { result ->
                        postValue(result)
                    }

            disposable?.track()
        }
    }

    val saveRememberStatusLiveData: LiveData<Boolean> = Transformations.switchMap(saveRememberStatus) {
        OperationLiveData<Boolean> {
            disposable?.run {
                if (!isDisposed) dispose()
            }

            disposable = accountManagerUseCase.saveRemeberStatus(it)
                    .toObservable()
                    .subscribe { result ->
                        postValue(result)
                    }

            disposable?.track()
        }
    }

    val retriveCredentialsLiveData: LiveData<Pair<String, String>> = Transformations.switchMap(retriveCredential) {
        OperationLiveData<Pair<String, String>> {
            disposable?.run {
                if (!isDisposed) dispose()
            }

            disposable = accountManagerUseCase.getSavedCredentials()
                    .toObservable()
                    .subscribe { result ->
                        postValue(result)
                    }

            disposable?.track()
        }
    }

    val saveCredentialsLiveData: LiveData<String> = Transformations.switchMap(saveCredential) {
        OperationLiveData<String> {
            disposable?.run {
                if (!isDisposed) dispose()
            }

            disposable = accountManagerUseCase.saveCredentials(it)
                    .toObservable()
                    .subscribe { result ->
                        postValue(result)
                    }

            disposable?.track()
        }
    }

    /**
     * Posts the ResultState from LoginUseCase unchanged, so observers branch on that type rather
     * than on anything computed here.
     */
    val loginLiveData: LiveData<ResultState<LoginResponseModel>> = Transformations.switchMap(login) {
        OperationLiveData<ResultState<LoginResponseModel>> {
            disposable?.run {
                if (!isDisposed) dispose()
            }

            disposable = loginUseCase.login(it)
                    .toObservable()
                    .subscribe { result ->
                        postValue(result)
                    }

            disposable?.track()
        }
    }

    /**
     * The trigger value is ignored; each post calls getAccessToken again and replaces the previous
     * subscription.
     */
    val accessTokenLiveData: LiveData<String> = Transformations.switchMap(retriveAccessToken) {
        OperationLiveData<String> {
            disposable?.run {
                if (!isDisposed) dispose()
            }

            disposable = accountManagerUseCase.getAccessToken()
                    .toObservable()
                    .subscribe { result ->
                        postValue(result)
                    }

            disposable?.track()
        }

    }

    /**
     * postValue defers to the main thread, so if login is called twice before that runs, only the
     * second request reaches the switchMap.
     */
    fun login(username: String, password: String, applicationId: String, appversion: String) {
        login.postValue(LoginRequestModel(username,password,applicationId,appversion))
    }

    fun getCredentials() {
        retriveCredential.postValue("")
    }

    /**
     * The pair keeps username first and password second, the order saveCredentials receives it in.
     */
    fun saveCredentioals(username: String, password: String) {
        saveCredential.postValue(Pair(username,password))
    }

    fun saveRememberStatus(isRemeber: Boolean) {
        saveRememberStatus.postValue(isRemeber)
    }

    fun getRememberStatus() {
        retriveRememberStatus.postValue("")
    }

    fun getAccessToken(){
        retriveAccessToken.postValue("")
    }

    /**
     * Takes the same deferred postValue path as login; the url becomes the switchMap input passed
     * to saveEnviroment.
     */
    fun saveBaseUrl(url: String?) {
        saveBaseUrl.postValue(url)
    }
}
