// Stand-in for the Bugsnag crash-reporting SDK: the app's calls use member names that no served
// version has. It keeps the configuration, runs the on-error callbacks for each notified error and
// logs the events they let through; it sends nothing.
package com.bugsnag.android

import android.content.Context
import android.util.Log

fun interface OnErrorCallback {
    fun onError(event: Event): Boolean
}

interface Plugin

/**
 * The plugin for OkHttp requests; it records nothing here.
 */
class BugsnagOkHttpPlugin : Plugin

enum class ThreadSendPolicy { ALWAYS, UNHANDLED_ONLY, NEVER }

class Event(val throwable: Throwable) {
    val metadata = LinkedHashMap<String, MutableMap<String, Any?>>()

    fun addMetadata(section: String, key: String, value: Any?) {
        metadata.getOrPut(section) { LinkedHashMap() }[key] = value
    }
}

class Configuration private constructor() {
    internal val onErrorCallbacks = mutableListOf<OnErrorCallback>()
    internal val plugins = mutableListOf<Plugin>()
    var appVersion: String? = null
        private set
    var launchDurationMillis = 0
        private set
    var maxBreadcrumbs = 0
        private set
    var sendThreads = ThreadSendPolicy.ALWAYS
        private set

    fun addOnError(callback: OnErrorCallback) {
        onErrorCallbacks.add(callback)
    }

    /** Sets the app version. */
    fun I(version: String) {
        appVersion = version
    }

    /** Sets the launch duration in milliseconds. */
    fun a0(millis: Int) {
        launchDurationMillis = millis
    }

    /** Sets how many breadcrumbs are kept. */
    fun R(count: Int) {
        maxBreadcrumbs = count
    }

    fun setSendThreads(policy: ThreadSendPolicy) {
        sendThreads = policy
    }

    fun addPlugin(plugin: Plugin) {
        plugins.add(plugin)
    }

    companion object {
        @JvmStatic
        fun load(context: Context): Configuration = Configuration()
    }
}

object Bugsnag {
    @Volatile
    private var configuration: Configuration? = null

    val isStarted: Boolean get() = configuration != null

    @JvmStatic
    fun start(context: Context, config: Configuration) {
        configuration = config
    }

    /**
     * Runs the on-error callbacks; the event is logged unless one of them returns false.
     */
    @JvmStatic
    fun notify(throwable: Throwable) {
        val config = configuration ?: return
        val event = Event(throwable)
        if (config.onErrorCallbacks.all { it.onError(event) }) {
            Log.e("Bugsnag", "${config.appVersion} ${event.metadata}", throwable)
        }
    }
}
