/*
 * Security checks for modules. Each returns Secure, or Insecure with a message.
 */
package com.q2.sdk_interfaces.security

import com.q2.sdk_interfaces.SDKModule

interface SecurityModule : SDKModule {
    fun isDeviceSecure(): SecurityResult
    fun allowLogin(): SecurityResult
}

sealed class SecurityResult {
    object Secure : SecurityResult()
    data class Insecure(val message: String) : SecurityResult()
}
