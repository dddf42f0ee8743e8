/*
 * Closed set of biometrics settings events; only ToggleBiometricsSettings carries data, the
 * requested enabled flag.
 */
package com.q2.app.core.ui.biometrics_settings

sealed class BiometricsSettingsEvent {
    data class ToggleBiometricsSettings(val isEnabled: Boolean) : BiometricsSettingsEvent()
    data object InitializeBiometricsSettings : BiometricsSettingsEvent()
    data object ShowSystemEnrollmentDialog : BiometricsSettingsEvent()
    data object HandleSystemEnrollmentResult : BiometricsSettingsEvent()
}
