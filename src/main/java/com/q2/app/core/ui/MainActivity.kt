/*
 * Builds the view model with a theme repository, starts component initialisation, then shows the
 * main web page in a full-screen WebView with JavaScript enabled. The WebView is registered with
 * CoreAppProvider so SDK calls can reach it, and unregistered on destroy.
 */
package com.q2.app.core.ui

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import app.theme.AppTheme
import com.q2.app.core.CoreAppProvider
import com.q2.app.core.utils.Settings
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository

/**
 * The launcher: initialises the app's components and shows the main web page.
 */
class MainActivity : ComponentActivity() {

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = MainActivityViewModel.MainActivityViewModelFactory(ThemeRepository(this))
        val viewModel = ViewModelProvider(this, factory)[MainActivityViewModel::class.java]
        // Runs on every onCreate, including after a configuration change.
        viewModel.initializeAppComponents(this)

        // Read before setContent. getUuxUrl throws JSONException when targetUrl is missing, before
        // any UI is shown.
        val url = Settings.getInstance().getUuxUrl(this)
        setContent {
            AppTheme {
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            settings.javaScriptEnabled = true
                            loadUrl(url)
                            webView = this
                            CoreAppProvider.uuxView = this
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }

    override fun onDestroy() {
        // Clears the shared reference only if it still points at this activity's view, so the view
        // of a newer launcher is not dropped.
        if (CoreAppProvider.uuxView === webView) CoreAppProvider.uuxView = null
        super.onDestroy()
    }
}
