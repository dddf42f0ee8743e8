/*
 * Dialog fragment that asks whether to open biometric enrolment. Either button posts a Boolean
 * under a fixed request key to the parent fragment manager, so the host must listen there rather
 * than on this fragment. getBiometricEnrollIntent builds the system settings intent to launch.
 */
package com.q2.q2_ui_components.biometrics

import android.app.Dialog
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.q2.q2_ui_components.R

/**
 * Asks whether to open the system's biometric enrolment; the answer goes back as a fragment
 * result.
 */
class SystemBiometricsEnrollmentDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string._t_mob_biometrics_system_enrollment_title)
            .setMessage(R.string._t_mob_biometrics_system_enrollment_message)
            .setPositiveButton(R.string._t_mob_biometrics_system_enrollment_settings) { _, _ -> answer(true) }
            .setNegativeButton(R.string._t_cancel) { _, _ -> answer(false) }
            .create()

    /**
     * Only the two buttons call this. Dismissing with back or an outside tap posts no result, so
     * the listener gets nothing in that case.
     */
    private fun answer(isPositive: Boolean) {
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(IS_POSITIVE to isPositive))
    }

    companion object {
        private const val REQUEST_KEY = "com.q2.q2_utils.biometrics.system_enrollment_dialog"
        private const val IS_POSITIVE = "com.q2.q2_utils.biometrics.is_positive_btn_click"

        fun newInstance() = SystemBiometricsEnrollmentDialog()

        /**
         * On API 30 (R) and later it opens enrolment limited to strong biometrics.
         * ACTION_BIOMETRIC_ENROLL doesn't exist before API 30, so older devices get the general
         * security settings instead.
         */
        fun getBiometricEnrollIntent(): Intent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent(Settings.ACTION_BIOMETRIC_ENROLL).putExtra(
                    Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                    BiometricManager.Authenticators.BIOMETRIC_STRONG
                )
            } else {
                Intent(Settings.ACTION_SECURITY_SETTINGS)
            }
    }
}
