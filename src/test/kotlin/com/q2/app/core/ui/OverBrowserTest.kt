/*
 * Tests OverBrowserActivity: the URL it loads from its intent, its toolbar buttons, and when it
 * finishes itself. launch starts the activity through ActivityScenario and waits for compose to go
 * idle. It then walks the window's view tree level by level to find the first WebView, whose
 * Robolectric shadow records loads and back calls.
 */
package com.q2.app.core.ui.over_browser

import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OverBrowserTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun launch(intent: Intent): Pair<OverBrowserActivity, WebView?> {
        lateinit var activity: OverBrowserActivity
        ActivityScenario.launch<OverBrowserActivity>(intent).onActivity { activity = it }
        rule.waitForIdle()
        // Each element of the sequence is one depth level: it starts with the decor view, and each
        // step replaces the level with all children of its ViewGroups. ifEmpty returning null ends
        // the sequence once a level has no views.
        val webView = generateSequence(listOf(activity.window.decorView)) { views ->
            views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }
                .ifEmpty { null }
        }.flatten().filterIsInstance<WebView>().firstOrNull()
        return activity to webView
    }

    @Test
    fun opensTheUrlAndFollowsTheBrowserButtons() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The expected redirect value is the app deep link to the landing page named by the last
        // newIntent argument, URL-encoded.
        val deepLink = URLEncoder.encode("app://com.q2.app.core/open?targetPageName=landingPage/done", "UTF-8")
        val (activity, view) = launch(OverBrowserActivity.newIntent(context, "https://bank.example/pay", "redirect", "done"))
        val webView = shadowOf(view!!)
        // The second argument is used as the query name, and the encoded deep link is its value.
        assertEquals("https://bank.example/pay?redirect=$deepLink", webView.lastLoadedUrl)

        // Gives the WebView history to go back to; the Back button must then cause exactly one
        // goBack call.
        webView.setCanGoBack(true)
        webView.webViewClient.onPageStarted(view, "https://bank.example/pay/step", null)
        // The toolbar shows the URL of the page that has just started.
        rule.onNodeWithText("https://bank.example/pay/step").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        assertEquals(1, webView.goBackInvocations)
        rule.onNodeWithContentDescription("Print").performClick()
        rule.onNodeWithContentDescription("Close").performClick()
        assertTrue(activity.isFinishing)

        // A blank redirect name leaves the URL unchanged, and a later page start on the deep link
        // finishes the activity.
        val (redirected, redirectedView) = launch(OverBrowserActivity.newIntent(context, "https://bank.example/pay", " ", "done"))
        assertEquals("https://bank.example/pay", shadowOf(redirectedView!!).lastLoadedUrl)
        shadowOf(redirectedView).webViewClient.onPageStarted(redirectedView, "app://com.q2.app.core/open?targetPageName=landingPage/done", null)
        rule.waitForIdle()
        assertTrue(redirected.isFinishing)

        // An intent without a URL makes the activity finish at once.
        val (empty, _) = launch(Intent(context, OverBrowserActivity::class.java))
        assertTrue(empty.isFinishing)
        val (_, queryView) = launch(OverBrowserActivity.newIntent(context, "https://bank.example/pay?id=7", "redirect", "done"))
        // When the URL already has a query, the redirect parameter is joined with & instead of ?.
        assertEquals("https://bank.example/pay?id=7&redirect=$deepLink", shadowOf(queryView!!).lastLoadedUrl)
    }
}
