/*
 * Supplies defaults for a NavBar: two color factories that read the app theme's palette into a
 * NavBarColors holder, and a ready-made bar with a back-arrow button. UpButtonNavBar uses the auth
 * palette unless a caller passes colors, and hands them to NavBar. Its content lambda receives an
 * icon color and a pressed color and applies them to the button. Both factories are composable
 * because their defaults read AppTheme during composition.
 */
package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import extensions.testTag
import app.theme.AppTheme

object NavBarDefaults {

    /**
     * Builds a navigation bar with an up button
     * @param modifier A pre-defined [Modifier] suitable for the [NavBar] composable
     */
    @Composable
    fun UpButtonNavBar(
        title: String,
        onBackButtonClick: () -> Unit,
        testTag: String,
        modifier: Modifier = Modifier,
        colors: NavBarColors = authColors(),
    ) {
        // The back button's test tag is always "backButton", separate from the testTag given for
        // the whole bar, so tests can find the button on its own.
        NavBar(
            title = title,
            testTag = testTag,
            modifier = modifier,
            colors = colors,
            content = { iconColor, iconPressedColor ->
                AppIcons.IconButton(
                    source = AppIcons.IconSource.BackArrow.instance,
                    size = 48.dp,
                    onClick = { onBackButtonClick.invoke() },
                    modifier = Modifier.testTag("backButton"),
                    contentDescription = "Back",
                    tint = iconColor,
                    pressedTint = iconPressedColor,
                )
            },
        )
    }

    /**
     * Each argument overrides one slot, so a caller can change only, say, the divider while
     * keeping the other four theme colors.
     */
    @Composable
    fun colors(
        backgroundColor: Color = AppTheme.colors.colorPalette.gray100,
        iconColor: Color = AppTheme.colors.colorPalette.black,
        iconPressedColor: Color = AppTheme.colors.colorPalette.black75,
        titleColor: Color = AppTheme.colors.colorPalette.titleText,
        dividerColor: Color = AppTheme.colors.colorPalette.gray300,
    ): NavBarColors {
        return NavBarColors(
            backgroundColor = backgroundColor,
            iconColor = iconColor,
            iconPressedColor = iconPressedColor,
            titleColor = titleColor,
            dividerColor = dividerColor,
        )
    }

    /**
     * Same shape as colors, with different default palette entries for screens that use the auth
     * style.
     */
    @Composable
    fun authColors(
        backgroundColor: Color = AppTheme.colors.colorPalette.custom_f9fefa,
        iconColor: Color = AppTheme.colors.colorPalette.gray700,
        iconPressedColor: Color = AppTheme.colors.colorPalette.gray600,
        titleColor: Color = AppTheme.colors.colorPalette.blue900,
        dividerColor: Color = AppTheme.colors.colorPalette.authDivider,
    ): NavBarColors {
        return NavBarColors(
            backgroundColor = backgroundColor,
            iconColor = iconColor,
            iconPressedColor = iconPressedColor,
            titleColor = titleColor,
            dividerColor = dividerColor,
        )
    }

    /**
     * Plain value holder; as a data class, two instances with the same five colors compare equal.
     */
    data class NavBarColors(
        val backgroundColor: Color,
        val iconColor: Color,
        val iconPressedColor: Color,
        val titleColor: Color,
        val dividerColor: Color,
    )
}
