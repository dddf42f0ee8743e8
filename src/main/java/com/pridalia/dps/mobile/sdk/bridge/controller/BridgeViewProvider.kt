/*
 * Creates BridgeView fragments bound to one Activity and BridgeConfig. Its companion exposes
 * bridgeComponent, whose getter throws UninitializedPropertyAccessException on every access.
 */
package com.pridalia.dps.mobile.sdk.bridge.controller

import android.app.Activity
import com.pridalia.dps.mobile.sdk.bridge.view.BridgeView
import t2.StringLookup
import v2.BridgeConfig
import w2.BridgeComponent

class BridgeViewProvider(
    private val activity: Activity,
    private var config: BridgeConfig
) {
    companion object {
        val bridgeComponent: BridgeComponent
            get() = throw UninitializedPropertyAccessException(StringLookup.decode(91, ""))
    }

    /**
     * Each call builds a new BridgeView from the held activity and config.
     */
    fun createBridgeView(): BridgeView =
        BridgeView(activity, config)
}
