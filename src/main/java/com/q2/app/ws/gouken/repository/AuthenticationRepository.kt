/*
 * Declares suspending authentication calls, each returning its outcome wrapped in NetworkResult.
 * The JsonObject variants hand back the raw ResponseBody for the caller to parse, while the others
 * return typed entities.
 */
package com.q2.app.ws.gouken.repository

import com.google.gson.JsonObject
import com.q2.app.ws.gouken.models.NetworkResult
import com.q2.app.ws.models.AuthenticateExternalUserRequestEntity
import com.q2.app.ws.models.AuthenticateExternalUserResponseEntity
import com.q2.app.ws.models.preLogonUser.PreLogonUserResponse
import okhttp3.ResponseBody

interface AuthenticationRepository {

    suspend fun performLogin(jsonObject: JsonObject): NetworkResult<ResponseBody>
    suspend fun performPreLogonUser(jsonObject: JsonObject): NetworkResult<ResponseBody>
    suspend fun performPostPreLogonUser(jsonObject: JsonObject): NetworkResult<ResponseBody>
    /**
     * This argument-free overload of performPreLogonUser returns a parsed PreLogonUserResponse
     * rather than a raw body.
     */
    suspend fun performPreLogonUser(): NetworkResult<PreLogonUserResponse>
    suspend fun performExternalAuth(body: AuthenticateExternalUserRequestEntity, code: String): NetworkResult<AuthenticateExternalUserResponseEntity>
}
