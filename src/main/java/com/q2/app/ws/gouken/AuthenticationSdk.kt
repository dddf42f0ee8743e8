/*
 * A process-wide singleton that implements the authentication API by passing each call unchanged
 * to one AuthenticationRepository and returning its NetworkResult.
 */
package com.q2.app.ws.gouken

import com.google.gson.JsonObject
import com.q2.app.ws.gouken.interfaces.AuthenticationInterface
import com.q2.app.ws.gouken.models.NetworkResult
import com.q2.app.ws.gouken.repository.AuthenticationRepository
import com.q2.app.ws.gouken.repository.AuthenticationRepositoryImpl
import com.q2.app.ws.models.AuthenticateExternalUserRequestEntity
import com.q2.app.ws.models.AuthenticateExternalUserResponseEntity
import com.q2.app.ws.models.preLogonUser.PreLogonUserResponse

import okhttp3.ResponseBody

object AuthenticationSdk : AuthenticationInterface {
    /**
     * By default a new AuthenticationRepositoryImpl is built when the object is first accessed.
     * Every call reads this field when it runs, so a replacement set by initialize applies to
     * later calls.
     */
    private var repository: AuthenticationRepository = AuthenticationRepositoryImpl()

    override suspend fun preLogonUser(): NetworkResult<PreLogonUserResponse> {
        return repository.performPreLogonUser()
    }

    /**
     * This overload and postPreLogonUser take the same argument but reach different repository
     * methods.
     */
    override suspend fun preLogonUser(jsonObject: JsonObject): NetworkResult<ResponseBody> {
        return repository.performPreLogonUser(jsonObject)
    }

    override suspend fun postPreLogonUser(jsonObject: JsonObject): NetworkResult<ResponseBody> {
        return repository.performPostPreLogonUser(jsonObject)
    }

    override suspend fun loginUser(jsonObject: JsonObject): NetworkResult<ResponseBody> {
        return repository.performLogin(jsonObject)
    }

    override suspend fun authenticateExternalUser(body: AuthenticateExternalUserRequestEntity, code: String): NetworkResult<AuthenticateExternalUserResponseEntity> {
        return repository.performExternalAuth(body, code)
    }

    /**
     * Passing null, or calling with no argument, keeps the current repository. To have every call
     * use a replacement, call this before the first call.
     */
    fun initialize(repository: AuthenticationRepository? = null) {
        repository?.let {
            this.repository = it
        }
    }
}
