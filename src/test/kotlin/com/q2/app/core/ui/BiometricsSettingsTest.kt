/*
 * Tests the biometrics settings screen under Robolectric and its view model on its own. The
 * compose rule launches BiometricsSettingsActivity, and the switch is found by test tag in the
 * unmerged tree. The shadow BiometricManager controls whether the device reports enrolled
 * biometrics. The first test walks the switch through the enabled, enrollment-needed and
 * different-user cases. The second checks that a caller's Modifier reaches the screen, and the
 * third feeds results to BiometricsSettingsViewModel and reads its state and event flow.
 */
package com.q2.app.core.ui.biometrics_settings

import android.app.Activity
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.q2.app.core.utils.SystemUtils
import com.q2.app.q2_modules.SdkModuleStore
import com.q2.sdk_interfaces.authentication.BiometricsEnabledState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
internal class BiometricsSettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<BiometricsSettingsActivity>()

    /**
     * A getter, so each use queries the current composition; this matters after the activity has
     * been recreated or relaunched.
     */
    private val switch get() = rule.onNodeWithTag("biometricsSwitch", useUnmergedTree = true)

    /**
     * Sets what the activity's BiometricManager reports through its Robolectric shadow.
     */
    private fun enrolled(enrolled: Boolean) =
        Shadow.extract<ShadowBiometricManager>(rule.activity.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(enrolled)

    /**
     * Waits for idle before looking up the dialog so that it has been shown, and again after the
     * click so the resulting state has settled before any assertion.
     */
    private fun answerEnrollmentDialog(button: Int) {
        rule.waitForIdle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        rule.waitForIdle()
    }

    @Test
    fun switchFollowsTheAuthenticationModule() {
        switch.assertIsOff()
        enrolled(true)
        // Registers a pre-logon user; switching to another user later produces the different-user
        // case.
        SystemUtils.preLogonUser("ann")
        switch.performClick()
        switch.assertIsOn()
        // After the switch turns on, the authentication module reports ON for this activity.
        assertEquals(BiometricsEnabledState.ON, runBlocking { SdkModuleStore.authModule!!.isBiometricsEnabled(rule.activity) })
        switch.performClick()
        switch.assertIsOff()

        // Without enrolled biometrics a toggle shows the system enrollment dialog, and the
        // negative button leaves the switch off.
        enrolled(false)
        switch.performClick()
        answerEnrollmentDialog(DialogInterface.BUTTON_NEGATIVE)
        switch.assertIsOff()
        switch.performClick()
        // The activity is recreated while the dialog is up. The dialog is answered afterwards, and
        // that answer must still start the enrollment activity.
        rule.activityRule.scenario.recreate()
        answerEnrollmentDialog(DialogInterface.BUTTON_POSITIVE)
        val enrollment = shadowOf(rule.activity).nextStartedActivityForResult
        // Enrollment is marked done before the result arrives, so the returning flow finds
        // biometrics available and turns the switch on.
        enrolled(true)
        shadowOf(rule.activity).receiveResult(enrollment.intent, Activity.RESULT_OK, null)
        rule.waitForIdle()
        switch.assertIsOn()

        // Biometrics are on for "ann", so for "bob" a tap shows the "Biometrics in use" dialog,
        // and the switch stays off once OK is pressed.
        SystemUtils.preLogonUser("bob")
        rule.activityRule.scenario.close()
        ActivityScenario.launch(BiometricsSettingsActivity::class.java).use {
            switch.assertIsOff()
            switch.performClick()
            rule.onNodeWithText("Biometrics in use").assertExists()
            rule.onNodeWithText("OK").performClick()
            rule.onNodeWithText("Biometrics in use").assertDoesNotExist()
            switch.assertIsOff()
            rule.onNodeWithTag("backButton").assertContentDescriptionEquals("Back")
        }
    }

    @Test
    fun callersModifierAppliesOnceToTheScreen() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            BiometricsSettingsScreen({}, false, {}, Modifier.testTag("settings"))
        }
        rule.onNodeWithTag("settings").assertExists()
    }

    @Test
    fun viewModelTurnsResultsIntoState() = runBlocking {
        val model = BiometricsSettingsViewModel()
        val events = model.events
        // The first event emitted on creation asks the screen to load its initial settings.
        assertEquals(BiometricsSettingsEvent.InitializeBiometricsSettings, events.first())
        model.handleResult(BiometricsSettingsResult.InitialState(true))
        assertTrue(model.uiState.value.isBiometricsEnabled)
        model.handleResult(BiometricsSettingsResult.ToggleResult.Failed(BiometricsEnabledState.DIFFERENT_USER_ENABLED))
        // A DIFFERENT_USER_ENABLED failure leaves the switch off and raises the different-user
        // dialog flag, which confirming clears again.
        assertEquals(BiometricsSettingsUiState(false, true), model.uiState.value)
        model.onDifferentUserDialogConfirmed()
        assertFalse(model.uiState.value.shouldShowDifferentUserDialog)
        model.handleResult(BiometricsSettingsResult.ToggleResult.Failed(BiometricsEnabledState.SYSTEM_ENROLLMENT_NEEDED))
        assertEquals(BiometricsSettingsEvent.ShowSystemEnrollmentDialog, events.first())
        // A successful enable followed by cancelling the enrollment dialog ends with biometrics
        // off.
        model.handleResult(BiometricsSettingsResult.ToggleResult.Success(true))
        model.onSystemEnrollmentDialogCancelled()
        assertFalse(model.uiState.value.isBiometricsEnabled)
        model.onSystemEnrollmentActivityResult()
        assertEquals(BiometricsSettingsEvent.HandleSystemEnrollmentResult, events.first())
        // An enrollment result of OFF with true turns biometrics on, and the same result with null
        // turns them off.
        model.handleResult(BiometricsSettingsResult.SystemEnrollmentResult(BiometricsEnabledState.OFF, true))
        assertTrue(model.uiState.value.isBiometricsEnabled)
        model.handleResult(BiometricsSettingsResult.SystemEnrollmentResult(BiometricsEnabledState.OFF, null))
        assertFalse(model.uiState.value.isBiometricsEnabled)
    }
}
