package com.q2.app.core.mrdc

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.q2.app.core.events.ObserverBus
import com.q2.app.core.events.core.ShowLoadingEvent
import com.q2.app.core.events.mrdc.RDCCheckImagesReceivedEvent
import com.q2.module_interfaces.CaptureModule
import com.q2.sdk_interfaces.camera.CameraModuleResult
import com.q2.standins.CaptureActivity
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraModuleHelperTest {
    /**
     * Prefix of the capture keys; callers append a suffix, so side "Front" gives the key ending in
     * "front_capture".
     */
    private val capture = "com.q2.module_interfaces.rdccamera.requiredcheckcapture."
    private val events = mutableListOf<Any>()
    private val listener: (Any) -> Unit = { events += it }
    /**
     * Assigned by helper(), so helper() must run before capture() or any test reads it.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun listen() = ObserverBus.getInstance().addDefaultListener(listener)

    @After
    fun stopListening() = ObserverBus.getInstance().removeDefaultListener(listener)

    /** A fragment's helper with the modules that the app loads from its settings. */
    private fun helper(initializeBeforeAttaching: Boolean = false): CameraModuleHelper {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        val helper = CameraModuleHelper(fragment)
        // With initializeBeforeAttaching true, initialize runs while the fragment has no host;
        // otherwise it runs at the end, after commitNow has attached it.
        if (initializeBeforeAttaching) helper.initialize()
        // commitNow attaches the fragment synchronously, so it is already added when initialize
        // runs in the default case.
        activity.supportFragmentManager.beginTransaction().add(fragment, "capture").commitNow()
        return helper.apply { if (!initializeBeforeAttaching) initialize() }
    }

    /**
     * last() throws when no such event has been posted, so this is only valid after a result has
     * been delivered.
     */
    private fun received() = events.filterIsInstance<RDCCheckImagesReceivedEvent>().last().result

    /**
     * Starts the key for the side ("Front" becomes "...front_capture"), checks that the intent
     * names the side, and builds the capture screen from that intent. It clicks the first button
     * inside the content root's first child and feeds the screen's result back to the host. It
     * then returns that side's file from the newest event.
     */
    private fun capture(helper: CameraModuleHelper, side: String): File? {
        helper.startCamera("$capture${side.lowercase()}_capture", activity)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(side, started.intent.getStringExtra(CaptureActivity.SIDE))
        val screen = Robolectric.buildActivity(CaptureActivity::class.java, started.intent).setup().get()
        ((screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as Button).performClick()
        // Routes the capture screen's result code and intent to the host's pending launch, which
        // makes the helper post the received event.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return if (side == "Front") received().frontImage else received().backImage
    }

    @Test
    fun capturesAndSubmitsThroughTheSettingsCameraModule() {
        val helper = helper()
        val front = capture(helper, "Front")!!
        assertTrue(front.exists())
        val back = capture(helper, "Back")!!
        assertTrue(back.exists())

        var outcome = ""
        // True means the helper accepted the submission. The callbacks arrive later through the
        // main looper, so idle() must run before outcome is read.
        assertTrue(helper.submitImages(front, back, { outcome = "submitted" }, { outcome = it }))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("submitted", outcome)
        // The last recorded event must be the one hiding the loading indicator.
        assertEquals(ShowLoadingEvent(false), events.last())
        // A back file that does not exist sends this message to the error callback.
        helper.submitImages(front, File("missing.png"), { outcome = "submitted" }, { outcome = it })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Both check images are required", outcome)
    }

    @Test
    fun cameraResultsBecomeLegacyResults() {
        val helper = helper()
        // Bypasses the capture screen by dispatching the result straight through
        // activityResultRegistry; even a key ending in "other" opens the Front side.
        fun deliver(result: CameraModuleResult?): CaptureModule.LegacyResult {
            helper.startCamera("${capture}other", activity)
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals("Front", started.intent.getStringExtra(CaptureActivity.SIDE))
            activity.activityResultRegistry.dispatchResult(started.requestCode, result)
            return received()
        }
        // A LICENSE_ERROR code becomes the title "License Error" and keeps the message. Any other
        // code, such as E9, gets "Camera Error", and a null result counts as a cancel.
        assertEquals(CaptureModule.LegacyError("License Error", "Expired"),
            deliver(CameraModuleResult.Failed("LICENSE_ERROR", "Expired")).error)
        assertEquals("Camera Error", deliver(CameraModuleResult.Failed("E9", "Lens")).error?.title)
        assertEquals("Camera Cancelled", deliver(null).error?.title)
    }

    @Test
    fun unattachedHelperFallsBackToTheLegacyCaptureModule() {
        val helper = helper(initializeBeforeAttaching = true)
        // Each pair is a key suffix and the RenbeDexDocumentType expected in the legacy job
        // settings; the both-sides key starts with CheckFront.
        for ((required, docType) in listOf("front_and_back_capture" to "CheckFront", "back_capture" to "CheckBack")) {
            helper.startCamera(capture + required, activity)
            val started = shadowOf(activity).nextStartedActivityForResult
            // Request code 2 and the JSON job-settings extra mark a launch through the legacy
            // capture module.
            assertEquals(2, started.requestCode)
            val settings = JSONObject(started.intent.getStringExtra("renbedex.miteksystems.com.JobSettings")!!)
            assertEquals(docType, settings.getString("RenbeDexDocumentType"))
        }
        // On this path submitImages refuses the submission and returns false.
        assertFalse(helper.submitImages(File("f"), File("b"), {}, {}))
    }
}
