/*
 * Parcelable camera outcome: Failed carries an error code and message, and Success carries front
 * and back image files, either of which may be null.
 */
package com.q2.sdk_interfaces.camera

import android.os.Parcelable
import java.io.File
import kotlinx.parcelize.Parcelize

sealed interface CameraModuleResult : Parcelable {

    @Parcelize
    data class Failed(
        val errorCode: String,
        val message: String,
    ) : CameraModuleResult

    @Parcelize
    data class Success(
        val frontImage: File?,
        val backImage: File?
    ) : CameraModuleResult
}
