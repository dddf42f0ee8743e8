/*
 * Reads the secondary surface colour from the theme, with a fixed fallback.
 */
package colors

import org.json.JSONObject

class SecondaryColors(theme: JSONObject?) {
    val surface = theme.themeColor("secondarySurface", 0xFF00857C)
}
