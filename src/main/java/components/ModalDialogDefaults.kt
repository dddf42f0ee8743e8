/*
 * Builds default color sets and a content body for modal dialogs. The two color builders fill any
 * missing argument from AppTheme's palette and return a ModalDialogColors.
 * ModalContentWithPositiveAndNegativeButton always draws a warning icon. It then shows the title,
 * description, positive button and negative button in that order, each only when its string is
 * non-null. These elements are emitted without a wrapping layout, so the caller's container
 * arranges them.
 */
package components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.q2.q2_ui_components_v2.R
import app.theme.AppTheme

object ModalDialogDefaults {

    /**
     * dialogIconColor tints the warning icon, and dialogTextColor colors both the title and the
     * description.
     */
    data class ModalDialogColors(
        val dialogBg: Color,
        val dialogIconColor: Color,
        val dialogTextColor: Color
    )

    /**
     * A null field hides its element together with the spacer above it, so any subset of the four
     * parts can be shown.
     */
    data class ModalDialogStrings(
        val title: String?,
        val description: String?,
        val positiveButtonText: String?,
        val negativeButtonText: String?
    )

    /**
     * The defaults read AppTheme.colors, so this must be called during composition. Each omitted
     * argument falls back to the auth modal entry of the palette.
     */
    @Composable
    fun authModalDialogColors(
        dialogBackground: Color = AppTheme.colors.colorPalette.authModalBackground,
        dialogIconColor: Color = AppTheme.colors.colorPalette.authModalIcon,
        dialogTextColor: Color = AppTheme.colors.colorPalette.authModalText
    ): ModalDialogColors {
        return ModalDialogColors(
            dialogBg = dialogBackground,
            dialogIconColor = dialogIconColor,
            dialogTextColor = dialogTextColor
        )
    }

    @Composable
    fun modalDialogColors(
        dialogBackground: Color = AppTheme.colors.colorPalette.modalBackground,
        dialogIconColor: Color = AppTheme.colors.colorPalette.modalIcon,
        dialogTextColor: Color = AppTheme.colors.colorPalette.modalText
    ): ModalDialogColors {
        return ModalDialogColors(
            dialogBg = dialogBackground,
            dialogIconColor = dialogIconColor,
            dialogTextColor = dialogTextColor
        )
    }

    /**
     * Both callbacks default to no-ops, so a button shown without a handler does nothing when
     * tapped.
     */
    @Composable
    fun ModalContentWithPositiveAndNegativeButton(
        modalDialogStrings: ModalDialogStrings,
        onPositiveClick: () -> Unit = {},
        onNegativeClick: () -> Unit = {},
        colors: ModalDialogColors = modalDialogColors(),
    ) {
        Icon(
            painter = painterResource(id = R.drawable.warning_stoplight_icon),
            contentDescription = "",
            modifier = Modifier.size(AppTheme.spacing.icon),
            tint = colors.dialogIconColor
        )
        // Each spacer sits inside its let, so a missing part leaves no gap. For example, with only
        // a description and positive text, the order is icon, 16.dp, description, 16.dp, button.
        modalDialogStrings.title?.let {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = it,
                style = AppTheme.typography.headline,
                color = colors.dialogTextColor,
                fontSize = 25.sp,
                lineHeight = 30.sp
            )
        }
        modalDialogStrings.description?.let {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = it,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.body,
                color = colors.dialogTextColor
            )
        }
        modalDialogStrings.positiveButtonText?.let { text ->
            Spacer(modifier = Modifier.height(16.dp))
            PrimaryButton(
                text = text,
                onClick = { onPositiveClick.invoke() },
                testTag = "positiveButton",
                modifier = Modifier.fillMaxWidth()
            )
        }

        // This gap is 8.dp. When the positive text is null, only those 8.dp separate this button
        // from the text above it.
        modalDialogStrings.negativeButtonText?.let { text ->
            Spacer(modifier = Modifier.height(8.dp))
            SecondaryButton(
                text = text,
                onClick = { onNegativeClick.invoke() },
                testTag = "negativeButton",
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
