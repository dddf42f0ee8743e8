/*
 * Builds the alert for the different-user case, with only an OK text and no negative text;
 * pressing OK reports the confirmation to the activity's view model.
 */
package com.q2.app.core.ui.biometrics_settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.q2.q2_ui_components.R
import components.ModalDialogDefaults

@Composable
internal fun DifferentUserAlertContent(activity: BiometricsSettingsActivity) {

    val strings = ModalDialogDefaults.ModalDialogStrings(
        title = activity.getString(R.string._t_mob_modules_inboundsso_different_user_alert_title),
        description = activity.getString(R.string._t_mob_modules_inboundsso_different_user_alert_message),
        positiveButtonText = activity.getString(R.string._t_ok),
        negativeButtonText = null
    )

    ModalDialogDefaults.ModalContentWithPositiveAndNegativeButton(
        modalDialogStrings = strings,
        onPositiveClick = remember(activity) {
            { activity.viewModel.onDifferentUserDialogConfirmed() }
        })
}
