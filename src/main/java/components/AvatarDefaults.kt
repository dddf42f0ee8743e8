/*
 * Avatar colour pairs read from the current theme palette. colors lets callers override either
 * colour, while blue is fixed. Both must be called inside composition.
 */
package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

object AvatarDefaults {

    data class AvatarColors(val backgroundColor: Color, val iconColor: Color)

    @Composable
    fun colors(
        backgroundColor: Color = AppTheme.colors.colorPalette.gray100,
        iconColor: Color = AppTheme.colors.colorPalette.gray700,
    ) = AvatarColors(backgroundColor, iconColor)

    @Composable
    fun blue() = AvatarColors(
        AppTheme.colors.colorPalette.avatarBlueBackground,
        AppTheme.colors.colorPalette.avatarBlueIcon,
    )
}
