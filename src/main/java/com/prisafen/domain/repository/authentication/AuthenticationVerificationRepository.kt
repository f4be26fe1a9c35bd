/*
 * Declares the contract for local authentication state, access tokens and saved login details.
 * Every method except logout returns a Single. logout returns nothing, so callers cannot observe
 * when it finishes.
 */
package com.prisafen.domain.repository.authentication

import com.prisafen.domain.repository.BaseRepository
import io.reactivex.Single

interface AuthenticationVerificationRepository : BaseRepository {

    fun verify(): Single<String>

    fun getAccessToken(): Single<String>

    fun logout()

    fun saveRememberStatus(isRemember: Boolean): Single<Boolean>

    fun isRemeber(): Single<Boolean>

    //Save current credentials
    fun saveUserCredentials(userName: String, password: String) : Single<String>

    //Retrieve saved user credentials
    fun getUserCredentials() : Single<Pair<String, String>>

    fun saveEnviroment(url: String): Single<String>

    fun getConnectionKey(): Single<String>

}
