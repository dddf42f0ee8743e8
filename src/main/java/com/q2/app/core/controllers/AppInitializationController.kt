/*
 * Reads the bundled default theme JSON from assets off the main thread, hands it to the theme
 * repository, then raises a flag that callers can poll.
 */
package com.q2.app.core.controllers

import android.content.Context
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class AppInitializationController(private val themeRepository: ThemeRepository) {
    @Volatile
    private var finished = false

    /**
     * Loads the shipped default theme into the repository.
     */
    suspend fun initializeComponents(context: Context) {
        val theme = withContext(Dispatchers.IO) {
            context.assets.open(DEFAULT_THEME).bufferedReader().use { JSONObject(it.readText()) }
        }
        themeRepository.updateTheme(theme)
        // Set only after the repository update, so true means the theme is in place. A failed read
        // or parse throws first and leaves the flag false.
        finished = true
    }

    fun isInitializationFinished(): Boolean = finished

    private companion object {
        const val DEFAULT_THEME = "theme/default_theme.json"
    }
}
