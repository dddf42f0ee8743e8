/*
 * Contract for check capture. Callers either get an intent to launch themselves or let start
 * launch it with a request code. LegacyResult holds nullable front and back images, their data
 * strings and an error.
 */
package com.q2.module_interfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.File

/**
 * The legacy check-capture module.
 */
interface CaptureModule {
    fun getIntent(context: Context, requiredCheckCapture: String): Intent

    fun start(activity: Activity, requestCode: Int, requiredCheckCapture: String)

    data class LegacyResult(
        val frontImage: File?,
        val backImage: File?,
        val frontImageData: String?,
        val backImageData: String?,
        val error: LegacyError?,
    )

    data class LegacyError(val title: String, val message: String?)
}
