package com.q2.q2_ui_components_v2.theme.repository

import android.content.Context
import app.theme.ThemeListener
import java.util.WeakHashMap
import org.json.JSONObject

/**
 * The app's current theme and file map. Repositories made from the same application share one
 * theme and one listener list, so a theme set through any of them reaches every listener.
 */
class ThemeRepository(context: Context) {

    private class State {
        var theme: JSONObject? = null
        var fileMap = JSONObject()
        val listeners = mutableListOf<ThemeListener>()
    }

    private val state = synchronized(states) {
        states.getOrPut(context.applicationContext) { State() }
    }

    fun currentTheme(): JSONObject? = state.theme

    fun fileMap(): JSONObject = state.fileMap

    fun addListener(listener: ThemeListener) {
        synchronized(state) { state.listeners.add(listener) }
    }

    /**
     * Makes [theme] and [fileMap] current and tells every listener.
     */
    fun updateTheme(theme: JSONObject, fileMap: JSONObject = state.fileMap) {
        val listeners = synchronized(state) {
            state.theme = theme
            state.fileMap = fileMap
            state.listeners.toList()
        }
        listeners.forEach { it.updateTheme(theme, fileMap) }
    }

    private companion object {
        val states = WeakHashMap<Context, State>()
    }
}
