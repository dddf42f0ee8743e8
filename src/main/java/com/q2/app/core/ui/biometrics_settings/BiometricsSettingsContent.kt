/*
 * Renders the settings screen from the ui state and routes back and toggle clicks to the activity
 * and its view model. A dialog is overlaid while shouldShowDifferentUserDialog is true.
 */
package com.q2.app.core.ui.biometrics_settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.theme.AppTheme

/**
 * The screen, and the different-user alert over it while the state asks for it.
 */
@Composable
internal fun BiometricsSettingsContent(activity: BiometricsSettingsActivity, uiState: BiometricsSettingsUiState) {
    BiometricsSettingsScreen(
        onBackButtonClick = { activity.finish() },
        isBiometricsEnabled = uiState.isBiometricsEnabled,
        onBiometricsButtonClick = { activity.viewModel.onBiometricsToggled(it) },
    )
    if (uiState.shouldShowDifferentUserDialog) {
        // Dismissing the dialog also goes through onDifferentUserDialogConfirmed, which clears the
        // flag and turns the switch off.
        Dialog(onDismissRequest = { activity.viewModel.onDifferentUserDialogConfirmed() }) {
            Column(
                modifier = Modifier
                    .background(AppTheme.colors.colorPalette.modalBackground, RoundedCornerShape(AppTheme.spacing.cardCornerRadius))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DifferentUserAlertContent(activity)
            }
        }
    }
}
