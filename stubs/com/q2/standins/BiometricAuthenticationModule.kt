// Stand-in for the outside authentication module that the settings name (no registry serves it):
// biometrics are on for at most one user, kept in the device's shared preferences; whether the
// device has a biometric enrolled comes from the platform's BiometricManager. It signs no one in.
package com.q2.standins

import android.content.Context
import android.hardware.biometrics.BiometricManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.q2.sdk_interfaces.SdkUtils
import com.q2.sdk_interfaces.authentication.AuthenticationModule
import com.q2.sdk_interfaces.authentication.BiometricsEnabledState
import logging.LogFactory

class BiometricAuthenticationModule(private val sdkUtils: SdkUtils) : AuthenticationModule {

    override fun showAuthenticationFragment(): Fragment = Fragment()

    override fun onLoginFailed(frag: Fragment, msg: String) {
        LogFactory.shared.tag(TAG).log("Login failed: %s", msg)
    }

    override suspend fun updateBiometrics(isOn: Boolean, topActivity: AppCompatActivity): Boolean {
        val prefs = topActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (!isOn) return prefs.edit().remove(USER).commit()
        if (isBiometricsEnabled(topActivity) != BiometricsEnabledState.OFF) return false
        return prefs.edit().putString(USER, sdkUtils.currentUserName).commit()
    }

    override suspend fun isBiometricsEnabled(topActivity: AppCompatActivity): BiometricsEnabledState {
        val holder = topActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(USER, null)
        val biometricManager = topActivity.getSystemService(BiometricManager::class.java)
        return when {
            holder != null && holder != sdkUtils.currentUserName -> BiometricsEnabledState.DIFFERENT_USER_ENABLED
            biometricManager?.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) !=
                BiometricManager.BIOMETRIC_SUCCESS -> BiometricsEnabledState.SYSTEM_ENROLLMENT_NEEDED
            holder != null -> BiometricsEnabledState.ON
            else -> BiometricsEnabledState.OFF
        }
    }

    companion object {
        private const val TAG = "BiometricAuthModule"
        const val PREFERENCES = "biometrics_standin"
        const val USER = "biometrics_user"
    }
}
