package com.renbedex.renbedex_camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.miteksystems.renbedex.misnapworkflow_UX2.RenbeDexWorkflowActivity_UX2
import com.q2.module_interfaces.CaptureModule
import org.json.JSONObject

/**
 * EntryPoint to launch the RenbeDex Camera
 */
internal class EntryPoint : CaptureModule {
    /**
     * Helper function to create a RenbeDex Intent
     *
     * @param invokingActivity The Activity to create the CameraActivity
     * @param docType          The type of document to be captured: CheckFront or CheckBack.
     * @return The Intent to launch the CameraActivity
     */
    private fun createRenbeDexIntent(invokingActivity: Activity, docType: String?): Intent {
        val jobSettings = JSONObject()

        jobSettings.put("RenbeDexDocumentType", docType)

        val torch = 0
        jobSettings.put("RenbeDexTorchMode", torch)

        // Instantiate a new RenbeDex intent
        val renbeDexActivity = Intent(invokingActivity, RenbeDexWorkflowActivity_UX2::class.java)

        renbeDexActivity.putExtra("renbedex.miteksystems.com.JobSettings", jobSettings.toString())

        return renbeDexActivity
    }

    override fun getIntent(context: Context, requiredCheckCapture: String): Intent {
        throw UnsupportedOperationException()
    }

    override fun start(activity: Activity, requestCode: Int, requiredCheckCapture: String) {
        val docType =
            if (requiredCheckCapture == "com.q2.module_interfaces.rdccamera.requiredcheckcapture.front_and_back_capture" || requiredCheckCapture == "com.q2.module_interfaces.rdccamera.requiredcheckcapture.front_capture") {
                "CheckFront"
            } else {
                "CheckBack"
            }
        activity.startActivityForResult(createRenbeDexIntent(activity, docType), requestCode)
    }
}
