/*
 * Wraps the authentication endpoints so that each one returns a NetworkResult instead of throwing.
 * Requests take one of two paths: executeDirect awaits suspend endpoints that return a Response on
 * the injected dispatcher, and executeCall turns a callback-based Retrofit Call into a cancellable
 * suspension. Both paths pass the response to processResponse, which records status and headers
 * and sorts it into success or error. Only performLogin runs the security validator first, and it
 * skips the request when the validator reports a problem.
 */
package com.q2.app.ws.gouken.repository

import com.google.gson.JsonObject
import com.q2.app.q2_modules.SdkModuleStore
import com.q2.app.ws.ServiceBuilder
import com.q2.app.ws.ServiceCalls
import com.q2.app.ws.ServiceCallsV2
import com.q2.app.ws.gouken.models.NetworkError
import com.q2.app.ws.gouken.models.NetworkResult
import com.q2.app.ws.gouken.models.ResponseMetadata
import com.q2.app.ws.models.AuthenticateExternalUserRequestEntity
import com.q2.app.ws.models.AuthenticateExternalUserResponseEntity
import com.q2.app.ws.models.preLogonUser.PreLogonUserResponse
import com.q2.sdk_interfaces.security.SecurityResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every dependency has a default, so a no-argument instance builds both service interfaces from
 * ServiceBuilder's main service and validates through SdkModuleStore.
 */
class AuthenticationRepositoryImpl(
    private val serviceCalls: ServiceCalls =
        ServiceBuilder.getMainService().create(ServiceCalls::class.java),
    private val serviceCallsV2: ServiceCallsV2 =
        ServiceBuilder.getMainService().create(ServiceCallsV2::class.java),
    private val securityValidator: suspend () -> SecurityResult = {
        SdkModuleStore.security.validateLoginSecurity()
    },
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AuthenticationRepository {

    override suspend fun performPreLogonUser(): NetworkResult<PreLogonUserResponse> = executeDirect {
        serviceCallsV2.preLogonUser()
    }

    override suspend fun performPreLogonUser(jsonObject: JsonObject): NetworkResult<ResponseBody> =
        executeDirect { serviceCallsV2.preLogonUser(jsonObject) }

    private suspend fun <T> executeCall(
        callProvider: () -> Call<T>
    ): NetworkResult<T> = suspendCancellableCoroutine { continuation ->
        val call = try {
            // Building the Call happens inside the try so that an exception resumes the coroutine
            // with an error, and the early return then skips enqueue.
            callProvider()
        } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
            continuation.resume(NetworkResult.Error(NetworkError.from(e)))
            return@suspendCancellableCoroutine
        }

        call.enqueue(
            object : Callback<T> {
                override fun onFailure(call: Call<T>, t: Throwable) {
                    // No HTTP response exists on failure, so the status code is 0 and the headers
                    // are empty, while the method and URL come from the request that failed.
                    val metadata = ResponseMetadata(
                        statusCode = 0,
                        headers = Headers.Builder().build(),
                        method = call.request().method,
                        url = call.request().url.toString()
                    )
                    continuation.resume(NetworkResult.Error(NetworkError.from(t), metadata))
                }

                override fun onResponse(call: Call<T>, response: Response<T>) {
                    continuation.resume(processResponse(response, call))
                }
            }
        )

        // Cancelling the suspended coroutine cancels the enqueued HTTP call.
        continuation.invokeOnCancellation { call.cancel() }
    }

    private suspend fun <T> executeDirect(
        call: suspend () -> Response<T>
    ): NetworkResult<T> = withContext(dispatcher) {
        try {
            // The call argument is null here, so every result from executeDirect has a null method
            // and URL in its metadata.
            processResponse(call(), null)
        } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
            NetworkResult.Error(NetworkError.from(e))
        }
    }

    @Suppress("ReturnCount")
    internal fun <T> processResponse(
        response: Response<T>,
        call: Call<T>? = null
    ): NetworkResult<T> {
        val metadata = ResponseMetadata(
            statusCode = response.code(),
            headers = response.headers(),
            method = call?.request()?.method,
            url = call?.request()?.url?.toString()
        )

        // A 2xx response without a body is still an error: a 204 reply yields Api(204, "Response
        // body is null").
        return if (response.isSuccessful) {
            response.body()?.let {
                NetworkResult.Success(it, metadata)
            } ?: NetworkResult.Error(
                NetworkError.Api(response.code(), "Response body is null"),
                metadata
            )
        } else {
            // Reading the error body can throw, and the catch keeps that from hiding the status
            // code, so a failed read still yields an Api error with the code.
            val errorMessage = try {
                response.errorBody()?.string() ?: "Unknown API error"
            } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
                "Error reading response: ${e.message}"
            }
            NetworkResult.Error(NetworkError.Api(response.code(), errorMessage), metadata)
        }
    }

    // Returns an error when the login security check fails, or null to proceed.
    private suspend fun validateSecurity(): NetworkResult.Error? = try {
        // Only Insecure blocks the request and any other result returns null. A validator that
        // throws also blocks, through the catch below.
        when (val result = securityValidator()) {
            is SecurityResult.Insecure ->
                NetworkResult.Error(NetworkError.Security(result.message))
            else -> null
        }
    } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
        NetworkResult.Error(NetworkError.from(e))
    }

    override suspend fun performExternalAuth(
        body: AuthenticateExternalUserRequestEntity,
        code: String
    ): NetworkResult<AuthenticateExternalUserResponseEntity> = executeDirect {
        serviceCallsV2.authenticateExternalUser(body, code)
    }

    override suspend fun performLogin(
        jsonObject: JsonObject
    ): NetworkResult<ResponseBody> {
        // The check runs before the Call is created, so an Insecure result or a validator
        // exception returns without contacting the server.
        validateSecurity()?.let { return it }
        return executeCall { serviceCalls.loginUser(jsonObject) }
    }

    override suspend fun performPostPreLogonUser(
        jsonObject: JsonObject
    ): NetworkResult<ResponseBody> = executeCall {
        serviceCalls.postPreLogonUser(jsonObject)
    }
}
