/*
 * Holds the biometrics switch state and whether a different-user dialog shows.
 */
package com.q2.app.core.ui.biometrics_settings

data class BiometricsSettingsUiState(
    val isBiometricsEnabled: Boolean = false,
    val shouldShowDifferentUserDialog: Boolean = false
)
