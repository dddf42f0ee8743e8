/*
 * Capture sides, and a callback for submission success or failure.
 */
package com.q2.sdk_interfaces.camera

enum class CameraModuleCaptureType { Front, Back }

interface CameraModuleSubmissionCallback {
    fun onSubmissionSuccess()
    fun onSubmissionFailed(error: String)
}
