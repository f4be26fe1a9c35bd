/*
 * Forwards each AccountManagerUseCase call to AuthenticationVerificationRepository and passes the
 * resulting Single through one of the injected STransformers with compose, adding no logic of its
 * own. Four transformers are injected, but they are not split one per call. The Boolean
 * transformer serves both remember calls. One String transformer, transformerSingleToken, serves
 * the token, connection key and environment calls. transformerSingleCred is used by
 * saveCredentials alone.
 */
package com.prisafen.domain.usecase.authentication

import com.prisafen.domain.common.transformer.STransformer
import com.prisafen.domain.repository.authentication.AuthenticationVerificationRepository
import io.reactivex.Single

class AccountManagerUseCaseImpl(
    val transformerSingle: STransformer<Pair<String, String>>,
    val transformerSingleCred: STransformer<String>,
    val transformerSingleRem: STransformer<Boolean>,
    val transformerSingleToken: STransformer<String>,
    val repository: AuthenticationVerificationRepository
) : AccountManagerUseCase {
    override fun getSavedCredentials(): Single<Pair<String, String>> {
        return repository.getUserCredentials().compose(transformerSingle)
    }

    /**
     * Unpacks the pair by position: first becomes the repository's first argument and second
     * becomes its second.
     */
    override fun saveCredentials(pair: Pair<String, String>): Single<String> {
        return repository.saveUserCredentials(pair.first, pair.second)
            .compose(transformerSingleCred)
    }


    override fun isRemember(): Single<Boolean> {
        return repository.isRemeber().compose(transformerSingleRem)
    }

    override fun saveRemeberStatus(isRemember: Boolean): Single<Boolean> {
        return repository.saveRememberStatus(isRemember).compose(transformerSingleRem)
    }


    override fun getAccessToken(): Single<String> {
        return repository.getAccessToken().compose(transformerSingleToken)
    }

    override fun getConnectionKey(): Single<String> {
        return repository.getConnectionKey().compose(transformerSingleToken)
    }


    override fun saveEnviroment(url: String): Single<String> {
        return repository.saveEnviroment(url).compose(transformerSingleToken)
    }
}
