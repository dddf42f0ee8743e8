/*
 * Capture settings, defaulting to front capture and no extra options.
 */
package com.q2.sdk_interfaces.camera

data class CameraModuleConfiguration(
    val cameraModuleCaptureType: CameraModuleCaptureType = CameraModuleCaptureType.Front,
    val additionalConfig: Map<String, Any> = mapOf()
)
