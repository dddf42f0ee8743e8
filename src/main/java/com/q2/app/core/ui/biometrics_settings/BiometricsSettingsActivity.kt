/*
 * Runs the biometrics settings screen. The view model emits BiometricsSettingsEvent values, which
 * this activity collects in lifecycleScope, answers with calls to the optional
 * AuthenticationModule, and returns through viewModel.handleResult. Compose draws the same view
 * model's uiState. System enrollment is a chain of steps: a ShowSystemEnrollmentDialog event shows
 * the dialog, its positive button starts the platform enrollment intent, and the returning
 * activity result goes to viewModel.onSystemEnrollmentActivityResult. viewModel is assigned in
 * onCreate before the collector starts, so it is set before any event arrives.
 */
package com.q2.app.core.ui.biometrics_settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.theme.AppTheme
import com.q2.app.q2_modules.SdkModuleStore
import com.q2.q2_ui_components.biometrics.SystemBiometricsEnrollmentDialog
import com.q2.sdk_interfaces.authentication.AuthenticationModule
import com.q2.sdk_interfaces.authentication.BiometricsEnabledState
import kotlinx.coroutines.launch

internal class BiometricsSettingsActivity : AppCompatActivity() {

    lateinit var viewModel: BiometricsSettingsViewModel
    /**
     * When no module is registered, the state reads as N_A and every update returns false, so
     * enabling always ends in a Failed result.
     */
    private val authModule: AuthenticationModule? = SdkModuleStore.authModule

    /**
     * Registered as a field initializer, before the activity starts, as the Activity Result API
     * requires; the callback ignores the result code and leaves the next step to the view model.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.onSystemEnrollmentActivityResult()
        }

    private suspend fun getCurrentBiometricsState(): BiometricsEnabledState {
        return authModule?.isBiometricsEnabled(this) ?: BiometricsEnabledState.N_A
    }

    private suspend fun handleBiometricsSettingsEvent(event: BiometricsSettingsEvent) {
        when (event) {
            BiometricsSettingsEvent.InitializeBiometricsSettings -> {
                // Only ON counts as enabled; OFF, N_A and the other states all give false.
                val isEnabled = getCurrentBiometricsState() == BiometricsEnabledState.ON
                viewModel.handleResult(BiometricsSettingsResult.InitialState(isEnabled))
            }
            is BiometricsSettingsEvent.ToggleBiometricsSettings -> {
                toggleBiometrics(event.isEnabled)
            }
            BiometricsSettingsEvent.ShowSystemEnrollmentDialog -> showSystemEnrollmentDialog()

            BiometricsSettingsEvent.HandleSystemEnrollmentResult -> {
                val newState = getCurrentBiometricsState()
                // Biometrics is switched on only when the state reads OFF after enrollment; any
                // other state, such as SYSTEM_ENROLLMENT_NEEDED, gives null, meaning no update was
                // tried.
                val biometricsEnabled =
                    if (newState != BiometricsEnabledState.OFF) null else updateBiometrics(
                        true
                    )
                viewModel.handleResult(
                    BiometricsSettingsResult.SystemEnrollmentResult(
                        newState,
                        biometricsEnabled
                    )
                )
            }
        }
    }

    private suspend fun toggleBiometrics(isEnabled: Boolean) {
        if (isEnabled) {
            val currentState = getCurrentBiometricsState()
            // The check applies only when enabling, and disabling goes straight to
            // updateBiometrics; in these two states the update is never attempted.
            if (currentState in listOf(
                    BiometricsEnabledState.DIFFERENT_USER_ENABLED,
                    BiometricsEnabledState.SYSTEM_ENROLLMENT_NEEDED
                )
            ) {
                viewModel.handleResult(BiometricsSettingsResult.ToggleResult.Failed(currentState))
                return
            }
        }

        val enabled = updateBiometrics(isEnabled)
        val result = if (enabled) {
            BiometricsSettingsResult.ToggleResult.Success(isEnabled)
        } else {
            // The state is read again so the failure carries its current reason, for example N_A
            // when authModule is null.
            BiometricsSettingsResult.ToggleResult.Failed(getCurrentBiometricsState())
        }
        viewModel.handleResult(result)
    }

    private suspend fun updateBiometrics(enabled: Boolean): Boolean {
        return authModule?.updateBiometrics(enabled, this) ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = BiometricsSettingsViewModelFactory()
        viewModel = ViewModelProvider(this, factory)[BiometricsSettingsViewModel::class.java]

        // Registered on every create, so a dialog restored after recreation still reports here.
        supportFragmentManager.setFragmentResultListener(
            "com.q2.q2_utils.biometrics.system_enrollment_dialog",
            this
        ) { _, bundle ->
            when (bundle.getBoolean("com.q2.q2_utils.biometrics.is_positive_btn_click")) {
                true -> activityResultLauncher.launch(SystemBiometricsEnrollmentDialog.getBiometricEnrollIntent())
                false -> viewModel.onSystemEnrollmentDialogCancelled()
            }

        }

        // collect handles one event at a time and suspends while it runs, so results go back to
        // the view model in event order.
        lifecycleScope.launch {
            viewModel.events.collect { event ->
                handleBiometricsSettingsEvent(event)
            }
        }

        setContent {

            val uiState by viewModel.uiState.collectAsState()

            AppTheme {
                BiometricsSettingsContent(this, uiState)
            }
        }
    }

    /**
     * The tag lets the fragment manager restore this dialog, and the listener in onCreate then
     * receives its button result.
     */
    private fun showSystemEnrollmentDialog() {
        val enrollmentDialog = SystemBiometricsEnrollmentDialog.newInstance()
        enrollmentDialog.show(supportFragmentManager, "SystemBiometricsEnrollment")
    }
}
