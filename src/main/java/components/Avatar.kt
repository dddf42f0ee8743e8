/*
 * Draws a 96dp rounded square with a fingerprint icon centred in it, tinted and filled from an
 * AvatarDefaults color holder, and tagged for UI tests.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.q2.q2_ui_components_v2.R
import extensions.testTag
import app.theme.AppTheme

@Composable
fun Avatar(
    testTag: String,
    modifier: Modifier = Modifier,
    colors: AvatarDefaults.AvatarColors = AvatarDefaults.colors(),
) {
    // The 64dp icon sits centred in the 96dp box, leaving 16dp on each side, and the background's
    // corners follow the theme's card corner radius.
    Box(
        modifier =
            modifier
                .size(96.dp)
                .background(
                    colors.backgroundColor,
                    shape = RoundedCornerShape(AppTheme.spacing.cardCornerRadius),
                ).testTag(testTag),
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Icon(
            painter = painterResource(R.drawable.android_fingerprint_avatar),
            contentDescription = null,
            modifier =
                Modifier.size(64.dp),
            tint = colors.iconColor,
        )
    }
}
