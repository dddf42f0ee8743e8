/*
 * Launches a camera capture through the Android activity result API and submits the captured
 * images. Register first to get a launcher, then pass it to startCameraFlow. The implementation
 * supplies the contract that turns a configuration into a result.
 */
package com.q2.sdk_interfaces.camera

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract

interface CameraModule {

    fun registerForCameraResult(
        owner: ActivityResultRegistryOwner,
        onResult: (CameraModuleResult?) -> Unit
    ): ActivityResultLauncher<CameraModuleConfiguration> {
        // The key is the fixed prefix alone, so every registration on an owner shares one key.
        return owner.activityResultRegistry.register(
            REGISTRATION_KEY_PREFIX,
            contract
        ) {
            onResult(it)
        }
    }

    fun startCameraFlow(
        context: Context,
        configuration: CameraModuleConfiguration,
        launcher: ActivityResultLauncher<CameraModuleConfiguration>
    ) {
        launcher.launch(configuration)
    }

    val contract : ActivityResultContract<CameraModuleConfiguration, CameraModuleResult?>

    fun submitCapturedImages(
        captureResult: CameraModuleResult.Success,
        callback: CameraModuleSubmissionCallback
    ) : Boolean

    companion object {
        const val REGISTRATION_KEY_PREFIX = "camera_module_launcher"
    }
}
