/*
 * Reads the success surface colour from the theme, with a fixed fallback.
 */
package colors

import org.json.JSONObject

class SuccessColors(theme: JSONObject?) {
    val surface = theme.themeColor("successSurface", 0xFF2E7D32)
}
