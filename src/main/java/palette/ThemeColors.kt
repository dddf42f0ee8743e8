package palette

import colors.PrimaryColors
import colors.SecondaryColors
import colors.SuccessColors
import colors.UiColors

/**
 * The theme's colour sets. [palette] and [colorPalette] are the UI colours under the names that
 * screens and components read.
 */
class ThemeColors(
    val primary: PrimaryColors,
    val secondary: SecondaryColors,
    val success: SuccessColors,
    val ui: UiColors,
) {
    val primaryColor: PrimaryColors get() = primary
    val palette: UiColors get() = ui
    val colorPalette: UiColors get() = ui
}
