package com.q2.sdk_interfaces.camera

import android.content.Context
import d.c_2
import d.e_2
import e.a_2
import q8.l_2

interface CameraModule {

    fun registerForCameraResult(
        owner: e_2,
        onResult: l_2<CameraModuleResult, Unit>
    ): c_2<CameraModuleConfiguration> {
        // Every registration uses the same REGISTRATION_KEY_PREFIX key together with this module's
        // contract.
        return owner.activityResultRegistry.j(
            REGISTRATION_KEY_PREFIX,
            contract
        ) {
            onResult(it)
        }
    }

    /**
     * The default ignores context and only launches; pass the launcher from
     * registerForCameraResult.
     */
    fun startCameraFlow(
        context: Context,
        configuration: CameraModuleConfiguration,
        launcher: c_2<CameraModuleConfiguration>
    ) {
        launcher.a(configuration)
    }

    val contract : a_2<CameraModuleConfiguration, CameraModuleResult>

    fun submitCapturedImages(
        captureResult: CameraModuleResult.Success,
        callback: CameraModuleSubmissionCallback
    ) : Boolean

    companion object {
        const val REGISTRATION_KEY_PREFIX = "camera_module_launcher"
    }
}
