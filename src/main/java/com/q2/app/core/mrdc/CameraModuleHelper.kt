/*
 * Routes a fragment's check-capture request to a CameraModule found in MobModuleStore, or to a
 * legacy CaptureModule when no CameraModule is registered or its setup failed. initialize must run
 * first: it looks up the module and registers a result launcher on the fragment's activity, and
 * startCamera uses the module only when both are set. Results from the launcher are turned into a
 * CaptureModule.LegacyResult and posted on ObserverBus as RDCCheckImagesReceivedEvent, so
 * listeners get the legacy shape on the module path. submitImages hands captured files back to the
 * module and relays its outcome on the UI thread after posting ShowLoadingEvent(false).
 */
package com.q2.app.core.mrdc

import android.content.Context
import androidx.fragment.app.Fragment
import com.q2.app.core.events.ObserverBus
import com.q2.app.core.events.core.ShowLoadingEvent
import com.q2.app.core.events.mrdc.RDCCheckImagesReceivedEvent
import com.q2.app.q2_modules.mob_modules.MobModuleStore
import com.q2.app.q2_modules.mob_modules.ModuleTypes
import com.q2.module_interfaces.CaptureModule
import com.q2.sdk_interfaces.camera.CameraModule
import com.q2.sdk_interfaces.camera.CameraModuleCaptureType
import com.q2.sdk_interfaces.camera.CameraModuleConfiguration
import com.q2.sdk_interfaces.camera.CameraModuleResult
import com.q2.sdk_interfaces.camera.CameraModuleSubmissionCallback
import androidx.activity.result.ActivityResultLauncher
import logging.LogFactory
import java.io.File

/**
 * Helper class to handle CameraModule integration
 */
class CameraModuleHelper(private val fragment: Fragment) {

    /**
     * Null means the legacy path is used; set by initialize and cleared by resetToLegacy.
     */
    private var cameraModule: CameraModule? = null
    /**
     * Only meaningful together with cameraModule; isModuleAvailable needs both to be non-null.
     */
    private var cameraLauncher: ActivityResultLauncher<CameraModuleConfiguration>? = null

    /**
     * Initialize CameraModule and register for result callbacks
     */
    fun initialize() {
        // Lookup and registration errors are caught here, including the IllegalStateException
        // requireActivity throws when the fragment is not attached.
        try {
            cameraModule = MobModuleStore.getInstance()
                .getModuleByType(CameraModule::class.java, ModuleTypes.MRDC_CAMERA)

            if (cameraModule != null) {
                // Each result delivered to this launcher goes through handleCameraResult and ends
                // up on the event bus.
                cameraLauncher = cameraModule?.registerForCameraResult(fragment.requireActivity()) { result ->
                    handleCameraResult(result)
                }
            }
        } catch (e: Exception) {
            LogFactory.shared.error(e, "Failed to initialize CameraModule, will use legacy system")
            // Clears both fields, so a module found before registration failed is not kept without
            // its launcher.
            resetToLegacy()
        }
    }

    /**
     * Start camera capture using appropriate system (CameraModule or legacy)
     * 
     * @param requiredCheckImages The required capture type
     * @param context Context used to start the camera flow
     */
    fun startCamera(requiredCheckImages: String, context: Context) {
        // The choice is made per call, so a helper whose initialize was skipped or failed falls
        // back to legacy capture.
        if (isModuleAvailable()) {
            startWithCameraModule(requiredCheckImages, context)
        } else {
            startWithLegacyCamera(requiredCheckImages)
        }
    }

    /**
     * Submit captured images to the camera module
     * 
     * @param frontFile Front image file
     * @param backFile Back image file
     * @param onSuccess Callback on successful submission
     * @param onError Callback on submission error
     */
    fun submitImages(frontFile: File, backFile: File, onSuccess: () -> Unit, onError: (String) -> Unit): Boolean {
        // With no module, neither callback runs and no ShowLoadingEvent is posted; the caller only
        // sees false.
        val module = cameraModule ?: return false

        // The Boolean returned is whatever submitCapturedImages reports; the callbacks fire later.
        return module.submitCapturedImages(
            CameraModuleResult.Success(frontFile, backFile),
            object : CameraModuleSubmissionCallback {
                override fun onSubmissionSuccess() {
                    // If the fragment is detached at callback time, activity is null and neither
                    // the loading event nor onSuccess runs.
                    fragment.activity?.runOnUiThread {
                        ObserverBus.getInstance().postToDefault(ShowLoadingEvent(false))
                        onSuccess()
                    }
                }

                // Same pattern as success: the error string from the module is passed to onError
                // unchanged.
                override fun onSubmissionFailed(error: String) {
                    fragment.activity?.runOnUiThread {
                        ObserverBus.getInstance().postToDefault(ShowLoadingEvent(false))
                        onError(error)
                    }
                }
            }
        )
    }

    private fun isModuleAvailable(): Boolean = cameraModule != null && cameraLauncher != null

    private fun resetToLegacy() {
        cameraModule = null
        cameraLauncher = null
    }

    private fun startWithCameraModule(requiredCheckImages: String, context: Context) {
        val captureType = mapLegacyToCaptureType(requiredCheckImages)
        // No extra options are passed; only the capture type varies.
        val configuration = CameraModuleConfiguration(captureType, emptyMap())
        // The non-null assertions hold because this is only reached after isModuleAvailable
        // returned true.
        cameraModule!!.startCameraFlow(context, configuration, cameraLauncher!!)
    }

    private fun startWithLegacyCamera(requiredCheckImages: String) {
        // The legacy module is looked up on every call under the same MRDC_CAMERA type.
        val captureModule = MobModuleStore.getInstance().getModuleByType(CaptureModule::class.java, ModuleTypes.MRDC_CAMERA)
        // Nothing is started when the fragment has no activity.
        fragment.activity?.let { activity ->
            captureModule.start(activity, 2, requiredCheckImages)
        }
    }

    private fun mapLegacyToCaptureType(requiredCheckImages: String): CameraModuleCaptureType {
        // Only these two exact strings are recognised; any other value, including an empty string,
        // is logged and treated as Front.
        return when (requiredCheckImages) {
            "com.q2.module_interfaces.rdccamera.requiredcheckcapture.front_capture" -> CameraModuleCaptureType.Front
            "com.q2.module_interfaces.rdccamera.requiredcheckcapture.back_capture" -> CameraModuleCaptureType.Back
            else -> {
                LogFactory.shared.log("Unknown capture type: $requiredCheckImages, defaulting to Front")
                CameraModuleCaptureType.Front
            }
        }
    }

    private fun handleCameraResult(result: CameraModuleResult?) {
        val legacyResult = convertToLegacyResult(result)
        ObserverBus.getInstance().postToDefault(RDCCheckImagesReceivedEvent(legacyResult))
    }

    // A null result means the capture was cancelled
    private fun convertToLegacyResult(result: CameraModuleResult?): CaptureModule.LegacyResult {
        // Success keeps both images and leaves the other three fields null; failure and cancel
        // carry only an error.
        return when (result) {
            is CameraModuleResult.Success -> CaptureModule.LegacyResult(
                result.frontImage,
                result.backImage,
                null, null, null
            )
            is CameraModuleResult.Failed -> CaptureModule.LegacyResult(
                null, null, null, null,
                createLegacyError(result.errorCode, result.message)
            )
            // Cancellation is reported as an error result rather than being dropped, so listeners
            // still receive an event.
            null -> CaptureModule.LegacyResult(
                null, null, null, null,
                CaptureModule.LegacyError("Camera Cancelled", "Camera capture was cancelled")
            )
        }
    }

    private fun createLegacyError(errorCode: String, message: String?): CaptureModule.LegacyError {
        // For example, errorCode "LICENSE_ERROR" with message "m" gives LegacyError("License
        // Error", "m"); unrecognised codes get "Camera Error", and a null message is passed
        // through.
        val title = when (errorCode) {
            "NO_IMAGES" -> "No Images Captured"
            "LICENSE_ERROR" -> "License Error"
            "USER_CANCELLED" -> "Capture Cancelled"
            else -> "Camera Error"
        }
        return CaptureModule.LegacyError(title, message)
    }
}
