/*
 * Robolectric checks of app start-up. They cover what CoreApplication sets up, the web view's
 * first load in MainActivity, and how an SDK module's navigation reaches that web view. They also
 * check that pre-logon calls wait until APIGuard reports success, and that Pendo endpoints follow
 * the defaults or custom URLs saved in preferences.
 */
package com.q2.app.core

import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.bugsnag.android.Bugsnag
import com.q2.app.core.modules.sdk.Q2SdkUtilsFactory
import com.q2.app.core.ui.MainActivity
import com.q2.app.q2_modules.SdkModuleConfig
import com.q2.app.q2_modules.SdkModuleStore
import com.q2.app.ws.ServiceBuilder
import com.q2.app.ws.gouken.AuthenticationSdk
import com.q2.app.ws.gouken.repository.AuthenticationRepositoryImpl
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import com.q2.sdk_interfaces.WebNavigationTarget
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.pendo.io.PendoInternal
import sdk.pendo.io.endpoints.CustomEndpointSettings
import sdk.pendo.io.endpoints.EndpointUrls

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * A getter, so every use fetches the application of the test that is running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<CoreApplication>()

    /** Waits for the APIGuard start that CoreApplication.onCreate runs on a thread of its own. */
    private fun awaitApiGuardThread() {
        // Polls every 50 ms until five checks in a row find no other thread with CoreApplication
        // in its stack, about 250 ms of quiet. Any sighting resets the count to 0.
        var idleChecks = 0
        while (idleChecks < 5) {
            val running = Thread.getAllStackTraces().any { (thread, stack) ->
                thread != Thread.currentThread() && stack.any { it.className == CoreApplication::class.java.name }
            }
            idleChecks = if (running) 0 else idleChecks + 1
            Thread.sleep(50)
        }
    }

    @Test
    fun appStartsAndTheLauncherShowsTheMainPage() {
        awaitApiGuardThread()
        assertTrue(Bugsnag.isStarted())
        assertNotNull(CoreApplication.apiGuard.environment)
        // Screen metrics must have been recorded, in portrait.
        assertTrue(CoreApplication.mScreenDensity > 0f && CoreApplication.mWindowWidth <= CoreApplication.mWindowHeight)
        // The base URL comes from the app settings and keeps its trailing slash.
        assertEquals("https://online.bank.example/", ServiceBuilder.getMainService().baseUrl().toString())
        assertNotNull(SdkModuleStore.authModule)
        assertEquals("us", PendoInternal.getRegion())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Breadth-first walk of the view tree. Each step replaces the current level with all its
        // children and stops at an empty level. The first WebView found is the one checked.
        val webView = generateSequence(listOf(activity.window.decorView)) { views ->
            views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<WebView>().first()
        // The start URL must match exactly, including its query and the login route after the
        // hash.
        assertEquals(
            "https://online.bank.example/uux.aspx?fw=4.6.0.0&target=android&cversion=4.6.0&native=login,menu,mrdc,rate#/login",
            shadowOf(webView).lastLoadedUrl
        )
        assertEquals("default", ThemeRepository(activity).currentTheme()?.getString("name"))

        // An SDK module's utilities drive the same web view. A relative path is joined to the base
        // URL, and presentUrl with the UUX target loads an absolute URL there.
        val module = Q2SdkUtilsFactory.createSdkUtils(SdkModuleConfig("module", "com.bank.Module"))
        module.loadPathInUuxViewAfterLogon("uux.aspx?page=1#/accounts")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://online.bank.example/uux.aspx?page=1#/accounts", shadowOf(webView).lastLoadedUrl)
        module.presentUrl("https://online.bank.example/uux.aspx#/help", WebNavigationTarget.UUX)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://online.bank.example/uux.aspx#/help", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun userNamesArePreLoggedOnOnceApiGuardIsReady() {
        awaitApiGuardThread()
        MockWebServer().use { server ->
            ServiceBuilder.initMainService(server.url("/").toString(), CoreApplication.apiGuard)
            AuthenticationSdk.initialize(AuthenticationRepositoryImpl())
            // Clears the private static ready flag by reflection, so the next call has to wait.
            CoreApplication::class.java.getDeclaredField("apiGuardIsInitialized").apply { isAccessible = true }.set(null, false)
            // One empty response for each pre-logon call.
            server.enqueue(MockResponse())
            server.enqueue(MockResponse())

            CoreApplication.callPrelogonUserOnceApiGuardIsInitialized("alice")
            // No request may arrive within 300 ms while APIGuard counts as not ready.
            assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
            // Signalling success releases the queued call for alice, whose body is the user name
            // as JSON.
            app.onInitializationSuccess()
            assertEquals("""{"userName":"alice"}""", server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8())

            // Once ready, a call goes out at once without another signal.
            CoreApplication.callPrelogonUserOnceApiGuardIsInitialized("bob")
            assertEquals("""{"userName":"bob"}""", server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8())
        }
    }

    @Test
    fun analyticsEndpointsFollowTheRegionAndTheCustomUrls() {
        val urls = EndpointUrls.instance
        // With nothing saved in preferences, both data and websocket use the default data host.
        assertEquals("https://data.pendo.io", urls.getDataUri().toString())
        assertEquals("https://data.pendo.io", urls.getRegionWebsocketUri().toString())
        // commit writes synchronously, so the custom URLs are in place before the next read. They
        // take effect without rebuilding EndpointUrls.
        app.getSharedPreferences(CustomEndpointSettings.PREFERENCES, 0).edit()
            .putString("data", "https://data.bank.example").putString("device", "https://device.bank.example").commit()
        assertEquals("https://data.bank.example", urls.getDataUri().toString())
        // Guides follow the custom device URL.
        assertEquals("https://device.bank.example", urls.getGuidesUri().toString())
        // No custom websocket URL is saved, so this stays null instead of being derived from the
        // data URL.
        assertNull(urls.getCustomWebsocketUri())
    }
}
