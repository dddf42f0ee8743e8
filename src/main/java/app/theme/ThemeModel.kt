package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.json.JSONObject
import palette.ThemeColors
import typography.ThemeTypography

/**
 * Told of every theme the repository is given.
 */
interface ThemeListener {
    fun updateTheme(theme: JSONObject, filemap: JSONObject)
}

data class ThemeValues(
    val color: ThemeColors,
    val typography: ThemeTypography,
    val spacing: SpacingConfig,
    val shapes: ShapeConfig,
)

data class SpacingConfig(
    val xs: Dp = 1.dp,
    val icon: Dp = 48.dp,
    val cardCornerRadius: Dp = 12.dp,
    val large: Dp = 600.dp,
)

/**
 * Corner radius from the theme's "cornerRadius" (dp); the file map names the theme's images.
 */
class ShapeConfig(theme: JSONObject?, val fileMap: JSONObject? = null) {
    val cornerRadius: Dp = (theme?.optInt("cornerRadius", 8) ?: 8).dp
}

/**
 * The values that [AppTheme] provides to the content below it.
 */
object AppTheme {
    val colors: ThemeColors
        @Composable @ReadOnlyComposable get() = LocalColors.current
    val typography: ThemeTypography
        @Composable @ReadOnlyComposable get() = LocalTypography.current
    val spacing: SpacingConfig
        @Composable @ReadOnlyComposable get() = LocalSpacing.current
}
