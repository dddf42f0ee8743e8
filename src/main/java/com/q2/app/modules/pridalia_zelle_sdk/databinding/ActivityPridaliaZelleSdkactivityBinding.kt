/*
 * Inflates the layout without a parent and exposes its root and the WebView found by id.
 */
package com.q2.app.modules.pridalia_zelle_sdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import com.q2.app.modules.pridalia_zelle_sdk.R

/**
 * View binding of layout activity_pridalia_zelle_sdkactivity.
 */
class ActivityPridaliaZelleSdkactivityBinding private constructor(
    val root: View,
    val pridaliaSdkWebview: WebView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityPridaliaZelleSdkactivityBinding {
            // With a null parent and attachToRoot false, the caller must set the root as content,
            // and the root tag's layout attributes are not applied.
            val root = inflater.inflate(R.layout.activity_pridalia_zelle_sdkactivity, null, false)
            return ActivityPridaliaZelleSdkactivityBinding(root, root.findViewById(R.id.pridalia_sdk_webview))
        }
    }
}
