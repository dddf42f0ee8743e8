/*
 * Tests AuthenticationSdk against a MockWebServer. Before each test the server starts, the main
 * service points at its base URL, the SDK gets a new AuthenticationRepositoryImpl and the keyguard
 * reports a secure device. The server shuts down after each test. Each call is checked through the
 * request the server recorded and the NetworkResult it returned: Success with data and response
 * metadata, or Error with a NetworkError.
 */
package com.q2.app.ws

import android.app.KeyguardManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.q2.app.core.CoreApplication
import com.q2.app.ws.gouken.AuthenticationSdk
import com.q2.app.ws.gouken.models.NetworkError
import com.q2.app.ws.gouken.models.NetworkResult
import com.q2.app.ws.gouken.repository.AuthenticationRepositoryImpl
import com.q2.app.ws.models.AuthenticateExternalUserRequestEntity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthenticationSdkTest {
    private val server = MockWebServer()
    private val body = JsonObject().apply { addProperty("userName", "ann") }

    @Before
    fun setUp() {
        server.start()
        // server.url needs a started server, so start() must come first.
        ServiceBuilder.initMainService(server.url("/").toString(), CoreApplication.apiGuard)
        AuthenticationSdk.initialize(AuthenticationRepositoryImpl())
        deviceSecure(true)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun deviceSecure(secure: Boolean) = shadowOf(
        ApplicationProvider.getApplicationContext<CoreApplication>().getSystemService(KeyguardManager::class.java)
    ).setIsDeviceSecure(secure)

    /**
     * The casts throw when the result is the other variant, which fails the test.
     */
    private fun <T> success(result: NetworkResult<T>) = result as NetworkResult.Success<T>

    private fun error(result: NetworkResult<*>) = (result as NetworkResult.Error).error

    @Test
    fun callsReachTheirPathsAndReturnTheResponse() = runBlocking {
        // The response header must show up in metadata.headers.
        server.enqueue(MockResponse().setBody("""{"status":"ready"}""").addHeader("X-Session", "s1"))
        val get = success(AuthenticationSdk.preLogonUser())
        assertEquals("ready", get.data.status)
        assertEquals(200, get.metadata.statusCode)
        assertEquals("s1", get.metadata.headers["X-Session"])
        // preLogonUser without a body issues a GET.
        server.takeRequest().let { assertEquals("GET /mobilews/preLogonUser", "${it.method} ${it.path}") }

        // Each index picks a call; preLogonUser with a body POSTs to the same path as
        // postPreLogonUser.
        for ((call, path) in listOf(0 to "/mobilews/preLogonUser", 1 to "/mobilews/preLogonUser", 2 to "/mobilews/logonUser")) {
            server.enqueue(MockResponse().setBody("done $path"))
            val result = success(
                when (call) {
                    0 -> AuthenticationSdk.preLogonUser(body)
                    1 -> AuthenticationSdk.postPreLogonUser(body)
                    else -> AuthenticationSdk.loginUser(body)
                }
            )
            // These calls return the raw response body, read here as a string.
            assertEquals("done $path", result.data.string())
            val request = server.takeRequest()
            assertEquals("POST $path", "${request.method} ${request.path}")
            // The JsonObject body is sent as compact JSON.
            assertEquals("""{"userName":"ann"}""", request.body.readUtf8())
        }
        server.enqueue(MockResponse().setBody("ok"))
        val login = success(AuthenticationSdk.loginUser(body))
        assertEquals("POST", login.metadata.method)
        assertEquals(server.url("/mobilews/logonUser").toString(), login.metadata.url)
        // Takes this request off the queue so the next takeRequest sees the SSO call.
        server.takeRequest()

        server.enqueue(MockResponse().setBody("""{"success":true,"userName":"ann"}"""))
        val sso = success(AuthenticationSdk.authenticateExternalUser(AuthenticateExternalUserRequestEntity("t1"), "c1"))
        assertEquals("ann", sso.data.userName)
        server.takeRequest().let {
            // The code travels as a query parameter and the token in the JSON body.
            assertEquals("POST /ssoLogin?code=c1", "${it.method} ${it.path}")
            assertEquals("""{"token":"t1"}""", it.body.readUtf8())
        }
    }

    @Test
    fun failuresBecomeNetworkErrors() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(401).setBody("denied"))
        // A non-2xx status becomes an Api error holding the code and the body text.
        assertEquals(NetworkError.Api(401, "denied"), error(AuthenticationSdk.postPreLogonUser(body)))

        server.enqueue(MockResponse().setResponseCode(204))
        // A 204 with no body becomes an Api error with a fixed message.
        assertEquals(NetworkError.Api(204, "Response body is null"), error(AuthenticationSdk.preLogonUser()))

        // The request count is saved to prove that an insecure device stops the call before
        // anything is sent.
        val sent = server.requestCount
        deviceSecure(false)
        assertEquals(NetworkError.Security("This device has no screen lock"), error(AuthenticationSdk.loginUser(body)))
        assertEquals(sent, server.requestCount)

        // With the server shut down the call fails in transport and yields a Network error, while
        // metadata still records the POST method.
        server.shutdown()
        val dropped = AuthenticationSdk.postPreLogonUser(body) as NetworkResult.Error
        assertTrue(dropped.error is NetworkError.Network)
        assertEquals("POST", dropped.metadata?.method)
    }
}
