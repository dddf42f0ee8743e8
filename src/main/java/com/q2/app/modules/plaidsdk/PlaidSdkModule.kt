/*
 * One shared instance opens PlaidActivity and relays its result. Both link() and start() read a
 * link token from JSON and start the activity; link() first stores the caller's callback, while
 * start() clears it. PlaidActivity then calls onLinkSuccess or onLinkExit on the same instance.
 * Those methods turn the result into a JSON string for whatever callback is stored at that moment.
 * A second link() made before the first flow ends therefore sends the first flow's result to the
 * newer callback.
 */
package com.q2.app.modules.plaidsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.pelleza.link.result.LinkExit
import com.pelleza.link.result.LinkSuccess
import com.q2.sdk_interfaces.MethodModule
import com.q2.sdk_interfaces.SdkUtils
import com.q2.sdk_interfaces.UIModule

import org.json.JSONException
import org.json.JSONObject

/**
 * There is one shared instance. The callback stored by link() receives every later result until
 * the next link() call replaces it or start() clears it.
 */
class PlaidSdkModule private constructor() : UIModule, MethodModule {

    private var methodModuleCallback: MethodModule.MethodModuleCallback? = null

    fun link(
        context: Context,
        data: String,
        callback: MethodModule.MethodModuleCallback
    ) {
        // data must be a JSON object string such as {"link_token":"abc"}. If parsing fails or the
        // key is missing, the exception is only logged. This callback is then not stored and no
        // activity starts.
        try {
            val plaidLinkToken = JSONObject(data).getString("link_token")
            val intent = Intent(context, PlaidActivity::class.java)
            intent.putExtra("link_token", plaidLinkToken)
            this.methodModuleCallback = callback
            context.startActivity(intent)
        } catch (e: JSONException) {
            Log.d(TAG, "Got exception: ${e.localizedMessage}")
        }
    }

    fun onLinkExit(linkExit: LinkExit) {
        // Results are sent only while link() has stored a callback. start() clears it, so
        // results after start() are only logged.
        if (methodModuleCallback != null) {
            // The shape is {"error":…,"metadata":…}. If errorJson or metadataJson is null, putting
            // null leaves that key out. If the text is not valid JSON, the catch rebuilds the
            // object from individual fields.
            val obj = JSONObject()
            try {
                obj.put("error", linkExit.error?.errorJson?.let { JSONObject(it) })
            } catch (e: JSONException) {
                val errorObj = JSONObject()
                errorObj.put("errorCode", linkExit.error?.errorCode)
                errorObj.put("errorMessage", linkExit.error?.errorMessage)
                errorObj.put("displayMessage", linkExit.error?.displayMessage)
                obj.put("error", errorObj)
            }
            try {
                obj.put("metadata", linkExit.metadata.metadataJson?.let { JSONObject(it) })
            } catch (e: JSONException) {
                val metaObj = JSONObject()
                metaObj.put("linkSessionId", linkExit.metadata.linkSessionId)
                metaObj.put("institution", linkExit.metadata.institution)
                metaObj.put("status", linkExit.metadata.status)
                metaObj.put("requestId", linkExit.metadata.requestId)
                obj.put("metadata", metaObj)
            }

            methodModuleCallback?.returnValue(obj.toString())
        }

        Log.d(TAG, linkExit.toString())
    }

    fun onLinkSuccess(linkSuccess: LinkSuccess) {

        if (methodModuleCallback != null) {
            // The shape is {"publicToken":…,"metadata":…}. If metadataJson is not valid JSON,
            // metadata is rebuilt from session id, institution and accounts.
            val obj = JSONObject()
            obj.put("publicToken", linkSuccess.publicToken)
            try {
                obj.put("metadata", JSONObject(linkSuccess.metadata.metadataJson))
            } catch (e: JSONException) {
                val metaObj = JSONObject()
                metaObj.put("linkSessionId", linkSuccess.metadata.linkSessionId)
                metaObj.put("institution", linkSuccess.metadata.institution)
                metaObj.put("accounts", linkSuccess.metadata.accounts)
                obj.put("metadata", metaObj)
            }

            methodModuleCallback?.returnValue(obj.toString())
        }

        Log.d(TAG, linkSuccess.toString())
    }


    companion object {
        private const val TAG: String = "PlaidSdkModule"
        private val INSTANCE = PlaidSdkModule()

        @JvmStatic
        fun getInstance(): PlaidSdkModule {
            return INSTANCE
        }

        /**
         * The SdkUtils argument is ignored; both overloads return the same eagerly created
         * instance.
         */
        @JvmStatic
        fun getInstance(sdkUtils: SdkUtils): PlaidSdkModule {
            return INSTANCE
        }
    }

    /**
     * The token is read from data.data.link_token, e.g. {"data":{"link_token":"abc"}}. If a key is
     * missing, the JSONException is logged and nothing starts.
     */
    override fun start(fromActivity: Activity?, data: JSONObject?, requestCode: Int) {
        try {
            val json = data?.getJSONObject("data")
            val plaidLinkToken = json?.getString("link_token")
            val intent = Intent(fromActivity, PlaidActivity::class.java)
            intent.putExtra("link_token", plaidLinkToken.toString())
            methodModuleCallback = null
            fromActivity?.startActivity(intent)

        } catch (e: JSONException) {
            Log.d(TAG, "Got exception: ${e.localizedMessage}")
        }
    }

    override fun stop() {
        TODO("Not yet implemented")
    }
}
