/*
 * Defines what an authentication module must provide: the login fragment, handling of failed
 * logins, and suspend calls that toggle or query biometrics for an activity.
 */
package com.q2.sdk_interfaces.authentication

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.q2.sdk_interfaces.SDKModule

interface AuthenticationModule : SDKModule {

    object ResultKeys{
        // The key used to retrieve login response
        val keyLoginResponse = "com.q2.sdk_interfaces.authentication.LoginResponse"
        val keyFragmentResult = "com.q2.sdk_interfaces.authentication.fragmentResultKey"
    }

    fun showAuthenticationFragment() : Fragment

    fun onLoginFailed(frag : Fragment, msg: String)

    suspend fun updateBiometrics(isOn : Boolean, topActivity: AppCompatActivity) : Boolean
    suspend fun isBiometricsEnabled(topActivity: AppCompatActivity) : BiometricsEnabledState

    /**
     * The default skips any logout work and calls onComplete right away.
     */
    fun logOut(context: Context, onComplete: () -> Unit) {
        onComplete()
    }

}
