/*
 * A contract for the authentication calls. Every call is a suspend function that reports either
 * success or failure through NetworkResult instead of throwing.
 */
package com.q2.app.ws.gouken.interfaces

import com.google.gson.JsonObject
import com.q2.app.ws.gouken.models.NetworkResult
import com.q2.app.ws.models.AuthenticateExternalUserRequestEntity
import com.q2.app.ws.models.AuthenticateExternalUserResponseEntity
import com.q2.app.ws.models.preLogonUser.PreLogonUserResponse

import okhttp3.ResponseBody

interface AuthenticationInterface {

    /**
     * This is the only pre-logon variant with a typed result. The overloads that take JSON give
     * back the raw ResponseBody.
     */
    suspend fun preLogonUser(): NetworkResult<PreLogonUserResponse>

    suspend fun preLogonUser(jsonObject: JsonObject): NetworkResult<ResponseBody>

    suspend fun loginUser(jsonObject: JsonObject): NetworkResult<ResponseBody>

    suspend fun postPreLogonUser(jsonObject: JsonObject): NetworkResult<ResponseBody>

    suspend fun authenticateExternalUser(body: AuthenticateExternalUserRequestEntity, code: String): NetworkResult<AuthenticateExternalUserResponseEntity>

}
