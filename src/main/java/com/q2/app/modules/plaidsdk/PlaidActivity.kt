/*
 * Runs one Link flow and hands its result back. onCreate reads the "link_token" extra, builds a
 * LinkTokenConfiguration with debug logging and launches it through the result launcher, but only
 * on a fresh start. The launcher's callback passes the success or exit result to the shared
 * PlaidSdkModule instance and then closes the screen. The status bar takes the theme's header
 * colour.
 */
package com.q2.app.modules.plaidsdk

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils

import com.pelleza.link.OpenPlaidLink
import com.pelleza.link.configuration.LinkLogLevel
import com.pelleza.link.configuration.LinkTokenConfiguration
import com.pelleza.link.result.LinkExit
import com.pelleza.link.result.LinkSuccess
import com.q2.q2_ui_components.theme.AppColors
import com.q2.q2_ui_components.theme.Theme

class PlaidActivity : AppCompatActivity() {

    private var linkToken: String? = null

    /**
     * Both branches use the header colour; only the icon style differs. White on pure white gives
     * a contrast of 1.0, so icons turn dark. Black gives 21, so the flags are cleared and icons
     * stay light. Assigning 0 also clears any other system UI flags.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plaid)
        themeStatusBar(Theme.getThemeColors(this@PlaidActivity))

        linkToken = intent.extras?.getString("link_token")

        var configuration: LinkTokenConfiguration? = null

        if (linkToken != null) {
                configuration  =  LinkTokenConfiguration.Builder()
                    .token(linkToken!!)
                    .logLevel(LinkLogLevel.DEBUG)
                    .build()
        }

        // A recreated activity keeps the link flow it already opened.
        if (configuration != null && savedInstanceState == null)
            linkAccountToPlaid.launch(configuration)
    }


    /**
     * This is a field initializer, so the launcher is registered before the activity starts, as
     * the result API requires.
     */
    private val linkAccountToPlaid =
        registerForActivityResult(OpenPlaidLink()) { result ->
            val module = PlaidSdkModule.getInstance()
            when (result) {
                is LinkSuccess -> {
                    module.onLinkSuccess(result)
                    finish()

                }
                is LinkExit -> {
                    module.onLinkExit(result)
                    finish()
                }

            }
        }
}
