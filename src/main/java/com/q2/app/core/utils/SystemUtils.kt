package com.q2.app.core.utils

import android.content.Context
import com.google.gson.JsonObject
import com.q2.app.ws.gouken.AuthenticationSdk
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogFactory

object SystemUtils {

    /**
     * The user name last pre-logged on, "" before any.
     */
    @Volatile
    var preLogonUserName: String = ""
        private set

    /**
     * Sends the pre-logon for [userName] in the background.
     */
    fun preLogonUser(userName: String) {
        preLogonUserName = userName
        val body = JsonObject().apply { addProperty("userName", userName) }
        CoroutineScope(Dispatchers.IO).launch {
            LogFactory.shared.tag("SystemUtils").log("preLogonUser: %s", AuthenticationSdk.preLogonUser(body))
        }
    }

    /**
     * Hands the settings' file map to the theme repository, keeping its theme.
     */
    fun updateFileMapFromQ2Config(context: Context) {
        val fileMap = Settings.getInstance().getSettings(context).optJSONObject("fileMap") ?: return
        val repository = ThemeRepository(context)
        repository.updateTheme(repository.currentTheme() ?: org.json.JSONObject(), fileMap)
    }
}
