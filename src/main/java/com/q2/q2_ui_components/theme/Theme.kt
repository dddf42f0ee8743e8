/*
 * Reads view-screen colours from the app-wide theme repository, using built-in colour strings for
 * anything the theme leaves out.
 */
package com.q2.q2_ui_components.theme

import android.content.Context
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository

/**
 * Colour strings for view-based screens, read from the current theme's "colors".
 */
data class AppColors(
    val headerBackgroundColor: String,
    val quicktipBackgroundColor: String,
    val quicktipTextColor: String,
)

object Theme {
    fun getThemeColors(context: Context): AppColors {
        val colors = ThemeRepository(context).currentTheme()?.optJSONObject("colors")
        // optString with a null fallback returns null for a missing key. The elvis default
        // therefore applies when there is no theme, no colors object or no such key.
        return AppColors(
            headerBackgroundColor = colors?.optString("headerBackgroundColor", null) ?: "#FFFFFF",
            quicktipBackgroundColor = colors?.optString("quicktipBackgroundColor", null) ?: "#0B4F8A",
            quicktipTextColor = colors?.optString("quicktipTextColor", null) ?: "#FFFFFF",
        )
    }
}
