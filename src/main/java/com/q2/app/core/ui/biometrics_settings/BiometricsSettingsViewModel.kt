/*
 * Requests flow one way through the channel to the activity, and the activity passes outcomes back
 * through handleResult. handleResult maps each outcome to the switch position, the different-user
 * dialog or a follow-up enrollment request. Screen state lives in a StateFlow that the content
 * reads.
 */
package com.q2.app.core.ui.biometrics_settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.q2.sdk_interfaces.authentication.BiometricsEnabledState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * Turns the screen's inputs into events for the activity, and the activity's results into the
 * screen's state. Events wait until the activity collects them, the first being
 * InitializeBiometricsSettings.
 */
class BiometricsSettingsViewModel : ViewModel() {
    /**
     * UNLIMITED capacity means trySend succeeds while the channel is open, so events sent before
     * collection starts are kept. receiveAsFlow hands each event to only one collector.
     */
    private val eventChannel = Channel<BiometricsSettingsEvent>(Channel.UNLIMITED)
    val events: Flow<BiometricsSettingsEvent> = eventChannel.receiveAsFlow()

    private val mutableUiState = MutableStateFlow(BiometricsSettingsUiState())
    val uiState: StateFlow<BiometricsSettingsUiState> = mutableUiState

    init {
        // Queued at construction, so the first collection sees the initial-state request ahead of
        // any toggle.
        eventChannel.trySend(BiometricsSettingsEvent.InitializeBiometricsSettings)
    }

    fun onBiometricsToggled(isEnabled: Boolean) {
        eventChannel.trySend(BiometricsSettingsEvent.ToggleBiometricsSettings(isEnabled))
    }

    fun handleResult(result: BiometricsSettingsResult) {
        // For SystemEnrollmentResult, a non-null updateResult wins. For example, updateResult null
        // with currentState ON turns the switch on.
        when (result) {
            is BiometricsSettingsResult.InitialState -> setSwitch(result.isEnabled)
            is BiometricsSettingsResult.ToggleResult.Success -> setSwitch(result.newState)
            is BiometricsSettingsResult.ToggleResult.Failed -> when (result.currentState) {
                // A different user holds biometrics, so the switch goes off and the dialog stays
                // up until confirmed.
                BiometricsEnabledState.DIFFERENT_USER_ENABLED ->
                    mutableUiState.update { it.copy(isBiometricsEnabled = false, shouldShowDifferentUserDialog = true) }
                // The switch is left as it is here. It is set later by
                // onSystemEnrollmentDialogCancelled or by a SystemEnrollmentResult.
                BiometricsEnabledState.SYSTEM_ENROLLMENT_NEEDED ->
                    eventChannel.trySend(BiometricsSettingsEvent.ShowSystemEnrollmentDialog)
                else -> setSwitch(result.currentState == BiometricsEnabledState.ON)
            }
            is BiometricsSettingsResult.SystemEnrollmentResult ->
                setSwitch(result.updateResult ?: (result.currentState == BiometricsEnabledState.ON))
        }
    }

    fun onSystemEnrollmentActivityResult() {
        eventChannel.trySend(BiometricsSettingsEvent.HandleSystemEnrollmentResult)
    }

    fun onSystemEnrollmentDialogCancelled() = setSwitch(false)

    fun onDifferentUserDialogConfirmed() {
        mutableUiState.update { it.copy(isBiometricsEnabled = false, shouldShowDifferentUserDialog = false) }
    }

    private fun setSwitch(isEnabled: Boolean) {
        mutableUiState.update { it.copy(isBiometricsEnabled = isEnabled) }
    }
}

class BiometricsSettingsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BiometricsSettingsViewModel() as T
}
