/*
 * Reads app state afresh on every access: settings through the Settings singleton, the front
 * activity and web view through CoreAppProvider, and the theme from a new ThemeRepository. Loading
 * changes go out as ShowLoadingEvent on the ObserverBus. Navigation either starts an activity or
 * is handed to onUuxView. Fragments are added under one shared tag, which hideFragment uses to
 * find and remove them.
 */
package com.q2.app.core.modules.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.q2.app.core.CoreAppProvider
import com.q2.app.core.events.ObserverBus
import com.q2.app.core.events.core.ShowLoadingEvent
import com.q2.app.core.ui.MainActivity
import com.q2.app.core.ui.over_browser.OverBrowserActivity
import com.q2.app.core.utils.Settings
import com.q2.app.core.utils.SystemUtils
import com.q2.app.q2_modules.SdkModuleConfig
import com.q2.app.ws.ServiceBuilder
import com.q2.q2_ui_components.utils.FontManager
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import com.q2.sdk_interfaces.BrowserConfig
import com.q2.sdk_interfaces.GetUserIdCallback
import com.q2.sdk_interfaces.Q2ConfigResponseCallback
import com.q2.sdk_interfaces.SDKPushUtils
import com.q2.sdk_interfaces.SSOContentResponseCallback
import com.q2.sdk_interfaces.SdkUtils
import com.q2.sdk_interfaces.WebNavigationTarget
import kotlinx.parcelize.Parcelize
import logging.LogFactory
import org.json.JSONException
import org.json.JSONObject
import java.net.URI

/**
 * The app's [SdkUtils], answering from its settings, resources, theme, fonts and the activity in
 * front. The UUX calls act on the launcher's web view, and only log while no launcher page is open.
 */
@Parcelize
class Q2SdkUtils(private val config: SdkModuleConfig) : SdkUtils(config) {

    private val settings get() = Settings.getInstance()

    /**
     * Looks the name up as a string resource of the app's package. An unknown name gives id 0, and
     * getString then throws Resources.NotFoundException.
     */
    override fun getString(id: String): String =
        application.getString(application.resources.getIdentifier(id, "string", application.packageName))

    /**
     * Throws JSONException when no theme is stored, the theme has no "colors" object, or the
     * colour key is missing.
     */
    override fun getColor(id: String): String =
        (currentTheme ?: throw JSONException("No theme")).getJSONObject("colors").getString(id)

    override fun getFont(id: String): Typeface = FontManager.getFont(id)

    /**
     * The module's own setting, else the app's.
     */
    override fun getSetting(name: String): String? =
        config.settings[name] ?: settings.getSettings(application).opt(name)?.toString()

    override val q2Token: String? get() = null

    /**
     * Empty string when ServiceBuilder has no android id.
     */
    override val deviceID: String get() = ServiceBuilder.androidId.orEmpty()

    override val userDefinedDeviceName: String get() = Build.MODEL

    override val baseUrl: String get() = settings.getBaseUrl(application)

    override val uUXUrl: String? get() = settings.getUuxUrl(application)

    override val currentUserName: String get() = SystemUtils.preLogonUserName

    override val currentThemeName: String? get() = currentTheme?.optString("name")

    /**
     * Throws IllegalStateException when no activity is current, so every member below that uses
     * activity fails the same way.
     */
    override val activity: Activity get() = checkNotNull(CoreAppProvider.activity) { "No activity" }

    override val application: Application get() = CoreAppProvider.application

    override val applicationContext: Context get() = application

    override val launchIntent: Intent get() = Intent(application, MainActivity::class.java)

    override val rdcContract: ActivityResultContract<*, *> get() = ActivityResultContracts.StartActivityForResult()

    /**
     * A new ThemeRepository is built on each read, so the value is whatever the repository holds
     * at call time.
     */
    override val currentTheme: JSONObject? get() = ThemeRepository(application).currentTheme()

    override val isSacViaPushAllowed: Boolean get() = false

    override val sDKPushUtils: SDKPushUtils get() = object : SDKPushUtils {}

    override fun hideLoadingView() = ObserverBus.getInstance().postToDefault(ShowLoadingEvent(false))

    override fun showLoadingView(additionalMessage: String?) =
        ObserverBus.getInstance().postToDefault(ShowLoadingEvent(true))

    /**
     * Throws when no activity is current. Otherwise it does nothing unless the front activity is a
     * FragmentActivity holding a fragment under FRAGMENT_TAG, and it removes the one that lookup
     * returns.
     */
    override fun hideFragment() {
        val activity = activity as? FragmentActivity ?: return
        val fragment = activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) ?: return
        activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
    }

    override fun presentUrl(url: String, target: WebNavigationTarget, config: BrowserConfig?) {
        when (target) {
            // Opens the in-app browser activity, passing the optional redirect key and value from
            // config.
            WebNavigationTarget.OVER_BROWSER -> activity.startActivity(
                OverBrowserActivity.newIntent(activity, url, config?.redirectUriKey, config?.redirectUriValue)
            )
            WebNavigationTarget.EXTERNAL_BROWSER -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // The only target that does not start an activity; it goes through onUuxView to the
            // launcher's web view.
            WebNavigationTarget.UUX -> onUuxView("presentUrl", url) { it.loadUrl(url) }
        }
    }

    /**
     * Replaces whatever fills the activity's content view and tags the fragment so hideFragment
     * can remove it. Throws ClassCastException if the front activity is not a FragmentActivity.
     */
    override fun showFragment(frag: Fragment) {
        (activity as FragmentActivity).supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, frag, FRAGMENT_TAG)
            .commit()
    }

    override fun showDialogFragment(frag: DialogFragment) {
        // Shares FRAGMENT_TAG with showFragment, so hideFragment may remove a dialog shown here.
        frag.show((activity as FragmentActivity).supportFragmentManager, FRAGMENT_TAG)
    }

    override fun runJavascriptInUUX(js: String, callback: ValueCallback<String>) {
        onUuxView("runJavascriptInUUX", js) { it.evaluateJavascript(js, callback) }
    }

    override fun loadPathInUuxViewAfterLogon(pathAndQuery: String) {
        // Resolves the path against baseUrl by java.net.URI rules. For example, a base ending in
        // /a/b with "c?x=1" gives /a/c?x=1, while a path starting with "/" replaces the whole base
        // path.
        onUuxView("loadPathInUuxViewAfterLogon", pathAndQuery) { it.loadUrl(URI(baseUrl).resolve(pathAndQuery).toString()) }
    }

    override fun loadPathInUuxViewBeforeLogon(pathAndQuery: String) {
        // Same resolution as the after-logon variant; the two differ only in the call name written
        // to the log.
        onUuxView("loadPathInUuxViewBeforeLogon", pathAndQuery) { it.loadUrl(URI(baseUrl).resolve(pathAndQuery).toString()) }
    }

    /**
     * Runs [action] on the launcher's web view on the main thread; with no launcher page open it
     * only logs the call.
     */
    private fun onUuxView(call: String, argument: String, action: (WebView) -> Unit) {
        // Read once here. The posted action later uses this captured view, even if the launcher
        // has cleared the shared reference by then.
        val view = CoreAppProvider.uuxView
            ?: return LogFactory.shared.tag(TAG).log("%s with no UUX view: %s", call, argument)
        // Posting to the main looper keeps WebView calls on the main thread, which WebView
        // requires, whatever thread the caller is on.
        Handler(Looper.getMainLooper()).post { action(view) }
    }

    override fun getQ2ConfigObject(callback: Q2ConfigResponseCallback) {}

    override fun getCurrentUserId(callback: GetUserIdCallback) {}

    override fun getSSOContent(q2ActionId: Int, callback: SSOContentResponseCallback) {}

    /**
     * Events are only written to the log together with their parameters.
     */
    override fun logEvent(eventName: String, parameters: Map<String, String>) {
        LogFactory.shared.tag(TAG).log("%s %s", eventName, parameters)
    }

    private companion object {
        const val TAG = "Q2SdkUtils"
        /**
         * Links showFragment, showDialogFragment and hideFragment.
         */
        const val FRAGMENT_TAG = "sdkModuleFragment"
    }
}
