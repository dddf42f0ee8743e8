/*
 * A browser screen built in Compose: a single remembered WebView sits under a header row of back,
 * forward, title, print and close controls. A DisposableEffect attaches the
 * OverBrowserWebViewClient, loads the URL and observes the client's currentUrl LiveData, so each
 * emission refreshes the flags that enable the arrow buttons while the title shows the same URL.
 * Settings and cookie policy are reapplied on every recomposition. When the composable leaves
 * composition, the effect detaches the observer, stops loading, swaps in a plain WebViewClient and
 * destroys the WebView, so the instance must not be used afterwards.
 */
package com.q2.app.core.ui.over_browser

import android.annotation.SuppressLint
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Observer

import app.theme.AppTheme

import com.q2.app.core.R

/**
 * OverBrowser is a composable function that displays a web page in a WebView.
 * It takes a URL string, a WebViewClient, and a callback function to handle the close
 * button click event.
 *
 * @param url       The URL of the web page to display.
 * @param overBrowserWebViewClient    The WebViewClient to use for the WebView.
 * @param onCloseButtonClick  A callback function to handle the close button click event.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun OverBrowser(
    url: String,
    overBrowserWebViewClient: OverBrowserWebViewClient,
    modifier: Modifier = Modifier,
    hideTitle: Boolean = false,
    onCloseButtonClick: () -> Unit,
) {
    val context = LocalContext.current
    // Remembering the WebView keeps one instance, with its page and history, across
    // recompositions; building a new one each time would reset navigation.
    val view = remember { WebView(context) }
    val currentUrl by overBrowserWebViewClient.currentUrl.observeAsState()
    // These are read once at first composition. After that, only the currentUrl observer and the
    // button handlers update them.
    var canGoBack by remember { mutableStateOf(view.canGoBack()) }
    var canGoForward by remember { mutableStateOf(view.canGoForward()) }
    // This block sits outside remember and the effect, so these setters run on every recomposition
    // with the same values.
    view.settings.apply {
        javaScriptEnabled = true
        allowFileAccess = true
        javaScriptCanOpenWindowsAutomatically = true
        setGeolocationEnabled(true)
        domStorageEnabled = true
        setSupportMultipleWindows(true)
        setSupportZoom(true)
        builtInZoomControls = true
        loadWithOverviewMode = true
        useWideViewPort = true
    }
    // The key is the remembered view, which never changes, so the URL is loaded only once; a later
    // url argument does not reload the page.
    DisposableEffect(view) {
        view.webViewClient = overBrowserWebViewClient
        view.loadUrl(url)
        // Keep navigation booleans in sync with this specific WebView instance.
        val observer = Observer<String?> {
            canGoBack = view.canGoBack()
            canGoForward = view.canGoForward()
        }
        // observeForever has no lifecycle owner, so the removeObserver call in onDispose is the
        // only thing that stops this observer outliving the screen.
        overBrowserWebViewClient.currentUrl.observeForever(observer)
        onDispose {
            overBrowserWebViewClient.currentUrl.removeObserver(observer)
            // Loading is stopped and the clients are detached before destroy, so the dying view
            // sends no more callbacks to the shared overBrowserWebViewClient.
            view.stopLoading()
            view.webChromeClient = null
            view.webViewClient = WebViewClient()
            view.destroy()
        }
    }
    // Third-party cookie acceptance is set per WebView, so it takes this view, while the global
    // accept flag does not.
    CookieManager.getInstance().setAcceptCookie(true)
    CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)
    Column(modifier = modifier.fillMaxSize().background(Color.White)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(horizontal = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Browser header: navigates WebView history.
            IconButton(
                onClick = {
                    if (view.canGoBack()) {
                        // The flags are re-read right after navigating rather than waiting for a
                        // currentUrl emission, so the buttons update even if the URL does not
                        // change.
                        view.goBack()
                        canGoBack = view.canGoBack()
                        canGoForward = view.canGoForward()
                    }
                },
                enabled = canGoBack,
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_chevron_left_black_24dp),
                        contentDescription = "Back",
                        tint = if (canGoBack) Color.Black else Color.Gray
                    )
                }
            )

            IconButton(
                onClick = {
                    if (view.canGoForward()) {
                        view.goForward()
                        canGoBack = view.canGoBack()
                        canGoForward = view.canGoForward()
                    }
                },
                enabled = canGoForward,
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_chevron_right_black_24dp),
                        contentDescription = "Forward",
                        tint = if (canGoForward) Color.Black else Color.Gray
                    )
                }
            )

            // A weight of 1 gives the title all the width left between the button groups, so long
            // URLs are cut with an ellipsis. With hideTitle the empty row still keeps print and
            // close at the right edge.
            Row(modifier = Modifier.weight(1.0f)) {
                if (!hideTitle) {
                    Text(
                        text = currentUrl ?: "",
                        style = AppTheme.typography.titleLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

            }
            // This hands the live WebView and the string "print" to the client's printWebView.
            IconButton(
                onClick = { overBrowserWebViewClient.printWebView(view, "print") },
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_print_black_24dp),
                        contentDescription = "Print"
                    )
                }
            )
            IconButton(
                onClick = { onCloseButtonClick() },
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close_black_24dp),
                        contentDescription = "Close"
                    )
                }
            )
        }
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 0.75.dp,
            color = Color.Black
        )
        // The factory returns the remembered instance, so the view embedded here is the same one
        // the header buttons and the effect act on.
        AndroidView(
            factory = { view },
            modifier = Modifier.fillMaxSize()
        )
    }
}

@Preview
@Composable
fun PreviewWebView() {
    // The preview uses a client built with its no-argument constructor.
    val client = OverBrowserWebViewClient()
    OverBrowser(url = "https://www.bank.example/", overBrowserWebViewClient = client, onCloseButtonClick = {})
}
