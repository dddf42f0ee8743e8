package colors

import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/**
 * A colour string ("#RRGGBB" or "#AARRGGBB") from the theme's "colors" object, or [default] when
 * the theme is null, lacks the key or holds a value that does not parse.
 */
internal fun JSONObject?.themeColor(key: String, default: Long): Color {
    val value = this?.optJSONObject("colors")?.optString(key).orEmpty()
    if (value.isEmpty()) return Color(default)
    return try {
        Color(android.graphics.Color.parseColor(value))
    } catch (e: IllegalArgumentException) {
        Color(default)
    }
}
