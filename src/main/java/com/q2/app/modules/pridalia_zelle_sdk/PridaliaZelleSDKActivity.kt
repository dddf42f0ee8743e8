/*
 * Shows a bridge view configured from a JSON launch extra. onCreate inflates the layout, tints the
 * status bar and calls initData. initData decodes the extra into a DataModel and trims its URL.
 * initZelle then builds a BridgeConfig from the URL, institution id, product, token and
 * permission-dialog texts. It places the provider's view into the pridalia_sdk_webview container.
 * Any exception thrown in initData or initZelle is caught there, and the activity finishes.
 */
package com.q2.app.modules.pridalia_zelle_sdk

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils

import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeViewProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.q2.app.modules.pridalia_zelle_sdk.databinding.ActivityPridaliaZelleSdkactivityBinding
import com.q2.q2_ui_components.theme.AppColors
import com.q2.q2_ui_components.theme.Theme

import v2.BridgeConfig

class PridaliaZelleSDKActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPridaliaZelleSdkactivityBinding
    private var dataString: String? = null

    /**
     * Reads the launch extra as JSON whose data.data field is itself a JSON string, which is
     * parsed a second time into DataModel. Any failure is caught below and logged, and then no
     * bridge view is attached and the screen closes.
     */
    private fun initData() {

        try {
            // If the extra is missing, the string is null and Gson returns null. A null pointer
            // exception follows before DataModel is read, and the catch closes the screen.
            dataString = intent.getStringExtra("com.q2.pridalia_zelle_sdk.data")
            val pridaliaSDKModel: PridaliaSDKModel = Gson().fromJson(
                dataString,
                object : TypeToken<PridaliaSDKModel>() {}.type
            )

            var dataModel: DataModel = Gson().fromJson(
                pridaliaSDKModel.data.data,
                DataModel::class.java
            )
            // Drop a trailing '?' from the URL
            val lastString: String = dataModel.URL.substring(dataModel.URL.length - 1, dataModel.URL.length)
            if (lastString == "?") {
                val newUrl: String = dataModel.URL.substring(0, dataModel.URL.length - 1)
                dataModel.URL = newUrl
            }
            initZelle(dataModel)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    private fun initZelle(dataModel: DataModel) {
        val contactsPDMessage = mapOf(
            "title" to getString(R.string.pridalia_zelle_sdk_pd_title_contacts),
            "message" to getString(R.string.pridalia_zelle_sdk_pd_message_contacts)
        )

        val cameraPDMessage = mapOf(
            "title" to getString(R.string.pridalia_zelle_sdk_pd_title_camera),
            "message" to getString(R.string.pridalia_zelle_sdk_pd_message_camera)
        )

        val photosPDMessage = mapOf(
            "title" to getString(R.string.pridalia_zelle_sdk_pd_title_photos),
            "message" to getString(R.string.pridalia_zelle_sdk_pd_message_photos)
        )

        val zelleURL = dataModel.URL
        val instId = dataModel.instID
        val product = dataModel.product
        val zelleToken = dataModel.token

        // These keys go to BridgeConfig unchanged, and each maps to a title/message pair taken from string
        // resources.
        val pdMessageMaps = mapOf(
            "pd_contact" to contactsPDMessage,
            "pd_camera" to cameraPDMessage,
            "pd_gallery" to photosPDMessage
        )

        val bridgeConfig = BridgeConfig(
            null,
            zelleURL,
            instId,
            product,
            zelleToken,
            false,
            null,
            pdMessageMaps,
            null

        )

        // Because of lazy, BridgeViewProvider is built only at the createBridgeView() call, after setLoggingEnabled(true) has been applied to
        // bridgeConfig.
        val bridgeViewProvider by lazy {
            BridgeViewProvider(this, bridgeConfig)
        }

        bridgeConfig.setLoggingEnabled(true)
        val bridgeWebView = bridgeViewProvider.createBridgeView()

        // replace removes any fragment already in the container. commit schedules the transaction;
        // it does not run it at once.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.pridalia_sdk_webview, bridgeWebView)
        transaction.commit()
    }

    /**
     * This uses the same contrast rule as PlaidActivity. Here, a malformed header colour string
     * makes parseColor throw outside initData's catch.
     */
    private fun themeStatusBar(themeColors: AppColors) {
        if (ColorUtils.calculateContrast(Color.WHITE, Color.parseColor(themeColors.headerBackgroundColor)) > 1.5) {
            window.statusBarColor = Color.parseColor(themeColors.headerBackgroundColor)
            window.decorView.systemUiVisibility = 0

        } else {
            window.statusBarColor = Color.parseColor(themeColors.headerBackgroundColor)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * The content view is set before initData because initZelle puts the bridge view into this
     * layout's pridalia_sdk_webview container. The status bar is tinted first, so it is themed
     * even when initData closes the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPridaliaZelleSdkactivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.pridaliaSdkWebview.resumeTimers()
        themeStatusBar(Theme.getThemeColors(this@PridaliaZelleSDKActivity))
        initData()
    }
}
