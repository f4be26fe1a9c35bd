/*
 * Declares account-storage operations, each returning an RxJava Single: saved credentials as a
 * string pair, the remember flag, access token, connection key, and saving an environment URL.
 */
package com.prisafen.domain.usecase.authentication

import com.prisafen.domain.usecase.BaseUseCase
import io.reactivex.Single

interface AccountManagerUseCase : BaseUseCase {
    fun getSavedCredentials(): Single<Pair<String, String>>
    fun saveCredentials(pair: Pair<String, String>): Single<String>
    fun isRemember(): Single<Boolean>
    fun saveRemeberStatus(isRemember: Boolean): Single<Boolean>
    fun getAccessToken(): Single<String>
    fun getConnectionKey(): Single<String>
    fun saveEnviroment(url : String) : Single<String>
}
