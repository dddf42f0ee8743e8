/*
 * Reads the primary surface colour from the theme, with a fixed fallback.
 */
package colors

import org.json.JSONObject

class PrimaryColors(theme: JSONObject?) {
    val surface = theme.themeColor("primarySurface", 0xFF0B4F8A)
}
