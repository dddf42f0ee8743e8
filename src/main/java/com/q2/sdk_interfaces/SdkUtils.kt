/*
 * Declares host services as one Parcelable object: resource, color, font and setting lookups,
 * session and device values, Android handles, and UI and UUX controls. Lookups return values
 * directly, while the user ID, config object and SSO content arrive through callbacks. The module
 * config given to the constructor is the only concrete state, and everything else comes from a
 * subclass.
 */
package com.q2.sdk_interfaces

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Parcelable
import android.webkit.ValueCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.q2.app.q2_modules.SdkModuleConfig
import androidx.activity.result.contract.ActivityResultContract
import org.json.JSONException
import org.json.JSONObject

abstract class SdkUtils(
    val sdkModuleConfig: SdkModuleConfig
) : Parcelable {

    abstract fun getString(id: String) : String

    /**
     * Implementations may throw JSONException, so callers must handle it when reading a color.
     */
    @Throws(JSONException::class)
    abstract fun getColor(id: String) : String

    abstract fun getFont(id: String) : Typeface

    abstract fun getSetting(name: String) : String?

    abstract val q2Token: String?

    abstract val deviceID: String

    abstract val userDefinedDeviceName: String

    abstract val baseUrl: String

    abstract val uUXUrl: String?

    abstract val currentUserName: String

    abstract val currentThemeName: String?

    abstract val activity: Activity

    abstract val application: Application

    abstract val applicationContext: Context

    abstract val launchIntent: Intent

    abstract val rdcContract: ActivityResultContract<*, *>

    /**
     * Reading the theme may throw JSONException and may return null, so callers need to handle
     * both.
     */
    @get:Throws(JSONException::class)
    abstract val currentTheme : JSONObject?

    abstract val isSacViaPushAllowed : Boolean

    abstract val sDKPushUtils: SDKPushUtils

    abstract fun hideLoadingView()

    /**
     * The message defaults to null, so callers can show the loading view without extra text.
     */
    abstract fun showLoadingView(additionalMessage : String? = null)

    abstract fun hideFragment()

    /**
     * The browser config is optional and defaults to null.
     */
    abstract fun presentUrl(url: String, target: WebNavigationTarget, config: BrowserConfig? = null)

    abstract fun showFragment(frag : Fragment)

    abstract fun showDialogFragment(frag : DialogFragment)

    abstract fun runJavascriptInUUX(
        js: String,
        callback: ValueCallback<String>
    )

    abstract fun loadPathInUuxViewAfterLogon(pathAndQuery: String)

    abstract fun loadPathInUuxViewBeforeLogon(pathAndQuery: String)

    abstract fun getQ2ConfigObject(callback: Q2ConfigResponseCallback)

    abstract fun getCurrentUserId(callback: GetUserIdCallback)

    abstract fun getSSOContent(q2ActionId: Int, callback: SSOContentResponseCallback)

    abstract fun logEvent(eventName: String, parameters: Map<String, String>)
}
