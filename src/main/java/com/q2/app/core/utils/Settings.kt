/*
 * Loads settings.json from assets on first access and caches it through double-checked locking on
 * a volatile field. Typed readers sit on top of that cache. Every reader goes through getSettings,
 * so only the first caller pays for reading the file.
 */
package com.q2.app.core.utils

import android.content.Context
import com.q2.app.core.online.utils.UUXUrlManipulator
import com.q2.app.q2_modules.SdkModuleConfig
import com.q2.app.q2_modules.mob_modules.EnabledModule
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's settings, read once from assets/settings.json.
 */
class Settings private constructor() {
    @Volatile
    private var settings: JSONObject? = null

    /**
     * The second null check inside the lock stops two threads that both saw null from parsing the
     * file twice.
     */
    fun getSettings(context: Context): JSONObject = settings ?: synchronized(this) {
        settings ?: JSONObject(
            context.applicationContext.assets.open(FILE).bufferedReader().use { it.readText() }
        ).also { settings = it }
    }

    /**
     * The setting as text; throws JSONException when it is missing.
     */
    @Throws(JSONException::class)
    fun getSetting(context: Context, key: String): String = getSettings(context).getString(key)

    fun getBaseUrl(context: Context): String = getSetting(context, "baseUrl")

    /**
     * The main web page: the settings' targetUrl with the mobile parameters added.
     */
    fun getUuxUrl(context: Context): String =
        UUXUrlManipulator(getSettings(context)).addMobileParameters(getSetting(context, "targetUrl"))

    /**
     * False when the key is absent.
     */
    fun isHideOverBrowserUrlEnabled(context: Context): Boolean =
        getSettings(context).optBoolean("hideOverBrowserUrl")

    fun getEnabledModules(context: Context): List<EnabledModule> {
        // Any entry that lacks name, type or classPath makes getJSONObject or getString throw
        // JSONException, and the whole call fails.
        val modules = getSettings(context).optJSONArray("enabledModules") ?: return emptyList()
        return (0 until modules.length()).map {
            val module = modules.getJSONObject(it)
            EnabledModule(module.getString("name"), module.getString("type"), module.getString("classPath"))
        }
    }

    fun getSdkModuleConfigs(context: Context): Map<String, SdkModuleConfig> {
        val modules = getSettings(context).optJSONObject("sdkModules") ?: return emptyMap()
        // Keys of the sdkModules object become both the map keys and the config ids. A module
        // without a settings object gets an empty map, and getString coerces setting values that
        // are not strings to text.
        return modules.keys().asSequence().associateWith { id ->
            val module = modules.getJSONObject(id)
            val moduleSettings = module.optJSONObject("settings") ?: JSONObject()
            SdkModuleConfig(
                id,
                module.getString("classPath"),
                moduleSettings.keys().asSequence().associateWith { moduleSettings.getString(it) }
            )
        }
    }

    companion object {
        private const val FILE = "settings.json"
        private val INSTANCE = Settings()

        fun getInstance(): Settings = INSTANCE
    }
}
