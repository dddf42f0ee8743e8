/*
 * Tests PlaidSdkModule's link flow from the caller's side. module.link starts PlaidActivity with
 * the link token, and PlaidActivity launches LinkActivity for a result. The outcome comes back as
 * a JSON string to the MethodModuleCallback, which the test parses and collects in results. The
 * test also covers reported exits, input without a token, and where the image cache folder lives.
 */
package com.q2.app.modules.plaidsdk

import android.app.Application
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.pelleza.internal.ImageCacheFactory
import com.pelleza.internal.PlaidModule
import com.pelleza.link.LinkActivity
import com.pelleza.link.result.LinkError
import com.pelleza.link.result.LinkExit
import com.pelleza.link.result.LinkExitMetadata
import com.q2.sdk_interfaces.MethodModule
import dagger.internal.Provider
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaidTest {
    private val results = mutableListOf<JSONObject>()
    /**
     * Parses each returned value as JSON so the assertions can read its fields.
     */
    private val callback = object : MethodModule.MethodModuleCallback {
        override fun returnValue(value: String) {
            results += JSONObject(value)
        }
    }

    @Test
    fun linkFlowReturnsItsOutcomeToTheCaller() {
        val caller = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val module = PlaidSdkModule.getInstance()
        module.link(caller, """{"link_token":"link-sandbox-1"}""", callback)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals("link-sandbox-1", started.getStringExtra("link_token"))

        val controller = Robolectric.buildActivity(PlaidActivity::class.java, started).setup()
        val linkFlow = shadowOf(controller.get()).nextStartedActivityForResult
        // The recreated instance is kept because the link result has to be delivered to it, not to
        // the first one.
        val plaid = controller.recreate().get()
        assertEquals(listOf(PlaidActivity::class.java.name), // the recreation alone, no second link flow
            generateSequence { shadowOf(plaid).nextStartedActivityForResult }.map { it.intent.component!!.className }.toList())
        assertEquals("link-sandbox-1", linkFlow.intent.getStringExtra(LinkActivity.TOKEN))
        val linkScreen = Robolectric.buildActivity(LinkActivity::class.java, linkFlow.intent).setup().get()
        val buttons = linkScreen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (buttons.getChildAt(2) as Button).performClick()
        shadowOf(plaid).receiveResult(linkFlow.intent, shadowOf(linkScreen).resultCode, shadowOf(linkScreen).resultIntent)
        assertEquals("public-sandbox-1", results.single().getString("publicToken"))
        assertEquals(36, results.single().getJSONObject("metadata").getString("linkSessionId").length)
        assertTrue(plaid.isFinishing)

        // The error and metadata JSON strings are malformed, but the callback must still receive
        // the error code and request id.
        module.onLinkExit(LinkExit(LinkError("{bad", "E1", "Failed", "Try again"), LinkExitMetadata("{bad", "s1", "Bank", "exited", "r1")))
        assertEquals("E1", results.last().getJSONObject("error").getString("errorCode"))
        assertEquals("r1", results.last().getJSONObject("metadata").getString("requestId"))

        shadowOf(caller).clearNextStartedActivities()
        // JSON without link_token starts nothing.
        module.link(caller, """{"token":"x"}""", callback)
        assertNull(shadowOf(caller).nextStartedActivity)
        // start reads the token from the nested data object.
        module.start(caller, JSONObject("""{"data":{"link_token":"link-2"}}"""), 0)
        assertEquals("link-2", shadowOf(caller).nextStartedActivity.getStringExtra("link_token"))
    }

    @Test
    fun imageCacheIsAFolderUnderTheCacheDir() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The provider hands the application context to the factory, whose cache folder sits under
        // cacheDir and must exist as a directory.
        val cache = ImageCacheFactory(PlaidModule(), Provider { app }).get()
        assertEquals(File(app.cacheDir, "plaid-sdk/images"), cache.directory)
        assertTrue(cache.directory.isDirectory)
    }
}
