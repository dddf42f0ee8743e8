package com.q2.sdk_interfaces

import android.app.Activity
import org.json.JSONObject

/**
 * A module that the app loads from its settings.
 */
interface SDKModule

/**
 * A module with a screen of its own.
 */
interface UIModule : SDKModule {
    fun start(fromActivity: Activity?, data: JSONObject?, requestCode: Int)
    fun stop()
}

/**
 * A module whose methods answer through a [MethodModuleCallback].
 */
interface MethodModule : SDKModule {
    interface MethodModuleCallback {
        fun returnValue(value: String)
    }
}

interface SDKPushUtils

interface Q2ConfigResponseCallback

interface GetUserIdCallback

interface SSOContentResponseCallback
