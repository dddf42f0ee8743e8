/*
 * Closed hierarchy of biometrics settings outcomes, so a when over it can be exhaustive;
 * ToggleResult nests a toggle's success and failure.
 */
package com.q2.app.core.ui.biometrics_settings

import com.q2.sdk_interfaces.authentication.BiometricsEnabledState

sealed class BiometricsSettingsResult {
    data class InitialState(
        val isEnabled: Boolean
    ) : BiometricsSettingsResult()

    sealed class ToggleResult : BiometricsSettingsResult() {
        data class Success(
            val newState: Boolean
        ) : ToggleResult()

        data class Failed(
            val currentState: BiometricsEnabledState
        ) : ToggleResult()
    }

    /**
     * Both fields are nullable, so either value may be absent.
     */
    data class SystemEnrollmentResult(
        val currentState: BiometricsEnabledState?,
        val updateResult: Boolean?
    ) : BiometricsSettingsResult()
}
