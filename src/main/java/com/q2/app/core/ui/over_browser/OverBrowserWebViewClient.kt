/*
 * Ordinary navigation updates currentUrl. A deep link for this package is caught in
 * shouldOverrideUrlLoading or in onPageStarted, stopped there, and its targetPageName is posted to
 * deepLinkRoute for observers.
 */
package com.q2.app.core.ui.over_browser

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.print.PrintManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.q2.app.core.utils.Settings

/**
 * Publishes the page's URL, and the route of a redirect to the app's own deep link
 * (app://<package>/open?targetPageName=...), which it does not load.
 */
class OverBrowserWebViewClient : WebViewClient() {
    private val mutableCurrentUrl = MutableLiveData<String?>()
    val currentUrl: LiveData<String?> = mutableCurrentUrl

    private val mutableDeepLinkRoute = MutableLiveData<String?>()
    val deepLinkRoute: LiveData<String?> = mutableDeepLinkRoute

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleDeepLink(view.context, request.url)

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // A second check, for loads that skip shouldOverrideUrlLoading, such as a URL passed to
        // loadUrl.
        if (url != null && handleDeepLink(view.context, Uri.parse(url))) {
            view.stopLoading()
            return
        }
        // LiveData.setValue must run on the main thread, where these client callbacks arrive.
        mutableCurrentUrl.value = url
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        mutableCurrentUrl.value = url
    }

    private fun handleDeepLink(context: Context, uri: Uri): Boolean {
        // Throws JSONException if the settings have no "package" entry.
        val pkg = Settings.getInstance().getSetting(context, "package")
        if (uri.scheme != "app" || uri.host != pkg || uri.path != "/open") return false
        // A link without targetPageName posts an empty string, not null, so observers still see a
        // route.
        mutableDeepLinkRoute.value = uri.getQueryParameter("targetPageName").orEmpty()
        return true
    }

    fun printWebView(view: WebView, jobName: String) {
        val printManager = view.context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        printManager.print(jobName, view.createPrintDocumentAdapter(jobName), null)
    }
}
