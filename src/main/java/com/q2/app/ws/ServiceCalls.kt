/*
 * Retrofit endpoints. Their paths have no leading slash, so they resolve under the main service's
 * base URL, and each posts a Gson JSON body.
 */
package com.q2.app.ws

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ServiceCalls {
    @POST("mobilews/logonUser")
    fun loginUser(@Body jsonObject: JsonObject): Call<ResponseBody>

    @POST("mobilews/preLogonUser")
    fun postPreLogonUser(@Body jsonObject: JsonObject): Call<ResponseBody>
}
