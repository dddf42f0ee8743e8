/*
 * Retrofit endpoint declarations for pre-logon, logon and external single sign-on. Most calls are
 * suspend functions that return a Response, so HTTP error statuses reach the caller instead of
 * being thrown. The SSO call sends its body as JSON and also passes the code as a query parameter.
 */
package com.q2.app.ws

import com.google.gson.JsonObject
import com.q2.app.ws.models.AuthenticateExternalUserRequestEntity
import com.q2.app.ws.models.AuthenticateExternalUserResponseEntity
import com.q2.app.ws.models.EmptyLoginUserEntity
import com.q2.app.ws.models.preLogonUser.PreLogonUserResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ServiceCallsV2 {

    /**
     * This overload posts a JSON payload and returns the raw body, which is left for the caller to
     * parse.
     */
    @POST("mobilews/preLogonUser")
    suspend fun preLogonUser(@Body jsonObject: JsonObject) : Response<ResponseBody>

    /**
     * This one has the same path as the POST above, but here Retrofit deserializes the body into
     * PreLogonUserResponse.
     */
    @GET("mobilews/preLogonUser")
    suspend fun preLogonUser() : Response<PreLogonUserResponse>

    /**
     * This is not a suspend function. It returns a Call that only sends the request when the
     * caller executes or enqueues it.
     */
    @POST("mobilews/logonUser") fun postEmptyLogonUser(@Body emptyBody: EmptyLoginUserEntity?): Call<ResponseBody?>?


    @POST("ssoLogin")
    suspend fun authenticateExternalUser(
        @Body body: AuthenticateExternalUserRequestEntity,
        @Query("code") code: String
    ): Response<AuthenticateExternalUserResponseEntity>
}
