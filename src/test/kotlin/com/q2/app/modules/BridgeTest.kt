/*
 * Launches PridaliaZelleSDKActivity with a JSON string extra and checks that it hosts a
 * BridgeFragment configured from that extra. The extra nests the model twice: the outer object's
 * data holds an object whose data is the model serialized as a string. Malformed JSON leaves no
 * fragment and finishes the activity.
 */
package com.q2.app.modules.pridalia_zelle_sdk

import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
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
class BridgeTest {
    private fun launch(data: String) = Robolectric.buildActivity(
        PridaliaZelleSDKActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), PridaliaZelleSDKActivity::class.java)
            .putExtra("com.q2.pridalia_zelle_sdk.data", data)
    ).setup().get()

    @Test
    fun showsTheBridgeWithTheLaunchData() {
        // The URL ends with a question mark, which is absent both from config.url and from the URL
        // the WebView loads.
        val model = JSONObject().put("URL", "https://pay.bank.example/?").put("instID", "inst1")
            .put("product", "payments").put("token", "tok1")
        val activity = launch(JSONObject().put("data", JSONObject().put("data", model.toString())).toString())
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.pridalia_sdk_webview) as BridgeFragment
        val config = fragment.config!!
        assertEquals(listOf("https://pay.bank.example/", "inst1", "payments", "tok1"),
            listOf(config.url, config.institutionId, config.product, config.token))
        // The launch data has no permission messages, so the title and the three keys come from
        // the activity itself.
        assertEquals("Allow access to the camera", config.permissionMessages!!["pd_camera"]!!["title"])
        assertEquals(setOf("pd_contact", "pd_camera", "pd_gallery"), config.permissionMessages!!.keys)
        assertTrue(config.loggingEnabled)
        assertEquals("https://pay.bank.example/", shadowOf(fragment.view as WebView).lastLoadedUrl)

        // Truncated JSON that cannot be parsed.
        val broken = launch("{\"data\":")
        assertNull(broken.supportFragmentManager.findFragmentById(R.id.pridalia_sdk_webview))
        assertTrue(broken.isFinishing)
    }
}
