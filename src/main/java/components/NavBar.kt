/*
 * Themed top bar. The caller's buttons sit at the start and receive the icon colours to use. The
 * title is centred over the bar's full width, and a divider closes the bar.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import extensions.testTag

/**
 * A top bar: [content] (the bar's buttons, given the icon colours) at the start, the title in the
 * middle and a divider below.
 */
@Composable
fun NavBar(
    title: String,
    testTag: String,
    modifier: Modifier = Modifier,
    colors: NavBarDefaults.NavBarColors = NavBarDefaults.colors(),
    content: @Composable (iconColor: Color, iconPressedColor: Color) -> Unit,
) {
    // The test tag is applied after the caller's modifier, on the outer column, so tests find the
    // whole bar including the divider.
    Column(modifier = modifier.fillMaxWidth().background(colors.backgroundColor).testTag(testTag)) {
        // A Box rather than a Row keeps the title centred on the full 56 dp high bar however wide
        // the start buttons are. The 4 dp padding applies to both sides.
        Box(modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp)) {
            Box(modifier = Modifier.align(Alignment.CenterStart)) {
                content(colors.iconColor, colors.iconPressedColor)
            }
            Text(
                text = title,
                style = AppTheme.typography.title4,
                color = colors.titleColor,
                modifier = Modifier.align(Alignment.Center),
            )
        }
        // The divider sits outside the 56 dp box, so the bar's total height is 56 dp plus the
        // divider's thickness.
        HorizontalDivider(color = colors.dividerColor)
    }
}
