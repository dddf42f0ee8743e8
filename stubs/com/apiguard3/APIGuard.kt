// Stand-in for the APIGuard SDK (an outside bot-defence service that no registry serves): it reads
// the raw JSON configuration the app hands it and reports to the callback whether that
// configuration holds the requested environment. It protects no requests.
package com.apiguard3

import android.app.Application
import java.io.IOException
import java.security.cert.Certificate
import org.json.JSONException
import org.json.JSONObject

class APIGuard private constructor() {

    interface InitializationCallback {
        fun onInitializationSuccess()
        fun onInitializationFailure(message: String)
        @Throws(IOException::class)
        fun checkCertificates(list: List<Certificate>, s: String)
        fun log(s: String)
    }

    @Volatile
    var environment: JSONObject? = null
        private set

    fun initialize(app: Application, callback: InitializationCallback, configResId: Int, env: String) {
        try {
            val config = app.resources.openRawResource(configResId).bufferedReader().use { JSONObject(it.readText()) }
            environment = config.getJSONObject(env)
            callback.log("APIGuard configured for $env")
            callback.onInitializationSuccess()
        } catch (e: JSONException) {
            callback.onInitializationFailure("Invalid configuration for $env: ${e.message}")
        } catch (e: IOException) {
            callback.onInitializationFailure("Configuration not readable: ${e.message}")
        }
    }

    companion object {
        private val INSTANCE = APIGuard()

        @JvmStatic
        fun getSharedInstance(): APIGuard = INSTANCE
    }
}
