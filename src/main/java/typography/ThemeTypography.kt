/*
 * Fixed sans-serif text styles whose sizes are multiplied by the theme's fontScale.
 */
package typography

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/**
 * Text styles; the theme's "fontScale" scales every size.
 */
class ThemeTypography(theme: JSONObject? = null) {
    /**
     * This must stay above the styles: properties initialise in order, and style reads scale. A
     * missing theme or key gives 1. For example, fontScale 1.5 makes body 14 × 1.5 = 21 sp.
     */
    private val scale = theme?.optDouble("fontScale", 1.0)?.toFloat() ?: 1f

    val titleLarge = style(22, FontWeight.Medium)
    val headline = style(24, FontWeight.Bold)
    val title4 = style(16, FontWeight.SemiBold)
    val body = style(14, FontWeight.Normal)
    val bodyLarge = style(16, FontWeight.Normal)

    private fun style(size: Int, weight: FontWeight) =
        TextStyle(fontFamily = FontFamily.SansSerif, fontWeight = weight, fontSize = (size * scale).sp)
}
