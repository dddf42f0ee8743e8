// Stand-in for the outside bridge SDK's fragment (no registry serves it): it shows the configured
// URL in a WebView and holds its configuration.
package com.pridalia.dps.mobile.sdk.bridge.controller

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import v2.BridgeConfig

open class BridgeFragment() : Fragment() {

    var config: BridgeConfig? = null
        private set

    constructor(activity: Activity, config: BridgeConfig, fullScreen: Boolean) : this() {
        this.config = config
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            config?.let { loadUrl(it.url) }
        }
}
