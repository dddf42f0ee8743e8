/*
 * Themed Material 3 controls: a switch, a filled button and an outlined button. Each is tagged for
 * tests and coloured from the current AppTheme primary surface.
 */
package components

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import extensions.testTag

@Composable
fun AppSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, testTag: String) {
    // Only the track colours are overridden. The thumb and the other states keep the Material
    // defaults.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = Modifier.testTag(testTag),
        colors = SwitchDefaults.colors(
            checkedTrackColor = AppTheme.colors.primaryColor.surface,
            uncheckedTrackColor = AppTheme.colors.colorPalette.gray300,
        ),
    )
}

@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, testTag: String, modifier: Modifier = Modifier) {
    // Only the container colour is set. The text colour stays the Material default for a filled
    // button.
    Button(
        onClick = onClick,
        modifier = modifier.testTag(testTag),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primaryColor.surface),
    ) {
        Text(text = text, style = AppTheme.typography.body)
    }
}

@Composable
fun SecondaryButton(text: String, onClick: () -> Unit, testTag: String, modifier: Modifier = Modifier) {
    // The outline keeps its default colour. Only the label below takes the primary surface colour.
    OutlinedButton(onClick = onClick, modifier = modifier.testTag(testTag)) {
        Text(text = text, style = AppTheme.typography.body, color = AppTheme.colors.primaryColor.surface)
    }
}
