// Stand-in for an outside check-capture camera module (a camera is a device): its contract starts
// a plain capture screen that saves a blank image for the requested side (leaving it gives no
// result), and a submission succeeds when both images exist.
package com.q2.standins

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import com.q2.sdk_interfaces.camera.CameraModule
import com.q2.sdk_interfaces.camera.CameraModuleCaptureType
import com.q2.sdk_interfaces.camera.CameraModuleConfiguration
import com.q2.sdk_interfaces.camera.CameraModuleResult
import com.q2.sdk_interfaces.camera.CameraModuleSubmissionCallback
import java.io.File

class CameraStandInModule : CameraModule {

    override val contract = object : ActivityResultContract<CameraModuleConfiguration, CameraModuleResult?>() {
        override fun createIntent(context: Context, input: CameraModuleConfiguration): Intent =
            Intent(context, CaptureActivity::class.java).putExtra(CaptureActivity.SIDE, input.cameraModuleCaptureType.name)

        override fun parseResult(resultCode: Int, intent: Intent?): CameraModuleResult? {
            if (resultCode != Activity.RESULT_OK) return null
            val front = intent?.getStringExtra(CameraModuleCaptureType.Front.name)?.let(::File)
            val back = intent?.getStringExtra(CameraModuleCaptureType.Back.name)?.let(::File)
            if (front == null && back == null) return CameraModuleResult.Failed("NO_IMAGES", "No image was saved")
            return CameraModuleResult.Success(front, back)
        }
    }

    override fun submitCapturedImages(
        captureResult: CameraModuleResult.Success,
        callback: CameraModuleSubmissionCallback
    ): Boolean {
        if (captureResult.frontImage?.exists() == true && captureResult.backImage?.exists() == true) {
            callback.onSubmissionSuccess()
        } else {
            callback.onSubmissionFailed("Both check images are required")
        }
        return true
    }
}

class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val side = intent.getStringExtra(SIDE) ?: CameraModuleCaptureType.Front.name
        setContentView(LinearLayout(this).apply {
            addView(Button(this@CaptureActivity).apply {
                text = "Capture $side"
                setOnClickListener { capture(side) }
            })
        })
    }

    private fun capture(side: String) {
        val file = File(cacheDir, "check_$side.png")
        val image = Bitmap.createBitmap(640, 280, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setResult(RESULT_OK, Intent().putExtra(side, file.path))
        finish()
    }

    companion object {
        const val SIDE = "side"
    }
}
