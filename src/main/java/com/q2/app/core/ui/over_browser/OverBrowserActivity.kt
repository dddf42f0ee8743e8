/*
 * Shows a web page from intent extras in a Compose OverBrowser screen, optionally adding a
 * redirect parameter that carries an encoded app deep link. newIntent packs the extras, buildUrl
 * reads them back once in onCreate, and a setting decides whether the title is hidden. The
 * activity closes when the web view client posts a non-null deep link route, when the close button
 * is pressed, or when no URL was supplied.
 */
package com.q2.app.core.ui.over_browser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.Observer
import app.theme.AppTheme
import com.bugsnag.android.Bugsnag
import com.q2.app.core.utils.Settings
import logging.LogFactory
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class OverBrowserActivity : ComponentActivity() {

    /**
     * The same instance is observed in onCreate and handed to OverBrowser, so routes it posts
     * reach the observer that closes this activity.
     */
    private val overBrowserWebViewClient = OverBrowserWebViewClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = buildUrl()
        val hideOverBrowserUrl = Settings.getInstance().isHideOverBrowserUrlEnabled(this)
        // Observation follows this activity's lifecycle; null values are logged but keep the
        // screen open.
        overBrowserWebViewClient.deepLinkRoute.observe(
            this,
            Observer {
                LogFactory.log("Received deep link redirect $it")
                if (it != null) {
                    finish()
                }
            }
        )
        setContent {
            AppTheme {
                if (url != null) {
                    // Use a custom OverBrowser here
                    OverBrowser(
                        url = url,
                        overBrowserWebViewClient = overBrowserWebViewClient,
                        hideTitle = hideOverBrowserUrl,
                        onCloseButtonClick = { finish() }
                    )
                } else {
                    // Return back to the previous view and log this
                    Bugsnag.notify(Exception("Over Browser url is null"))
                    finish()
                }
            }
        }
    }

    private fun buildUrl(): String? {
        var urlParam: String? = intent.getStringExtra(ARG_URL)
        val redirectUriKey = intent.getStringExtra(ARG_REDIRECT_URI_KEY)
        val redirectUriValue = intent.getStringExtra(ARG_REDIRECT_URI_VALUE)
        val pkg = Settings.getInstance().getSetting(this, "package")
        val targetPageName = Settings.getInstance().getSetting(this, "targetPageName")
        if (urlParam != null) {
            // Both key and value must be non-blank; otherwise the URL is returned unchanged.
            if (!redirectUriKey.isNullOrBlank() && !redirectUriValue.isNullOrBlank()) {
                // Encode our deep link
                val encodedUri = URLEncoder.encode("app://$pkg/open?targetPageName=$targetPageName/$redirectUriValue", StandardCharsets.UTF_8.toString())
                urlParam = "$urlParam${if ('?' in urlParam) '&' else '?'}$redirectUriKey=$encodedUri"
            }
        }
        return urlParam
    }

    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_REDIRECT_URI_KEY = "arg_redirect_uri_key"
        private const val ARG_REDIRECT_URI_VALUE = "arg_redirect_uri_value"

        /**
         * Omitted redirect arguments are stored as null extras, which buildUrl treats as no
         * redirect.
         */
        fun newIntent(context: Context, url: String, redirectUriKey: String? = null, redirectUriValue: String? = null): Intent {
            val intent = Intent(context, OverBrowserActivity::class.java)
            intent.putExtra(ARG_URL, url)
            intent.putExtra(ARG_REDIRECT_URI_KEY, redirectUriKey)
            intent.putExtra(ARG_REDIRECT_URI_VALUE, redirectUriValue)
            return intent
        }
    }

}
