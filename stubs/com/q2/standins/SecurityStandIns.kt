// Stand-ins for the outside security modules that the settings name (no registry serves them).
// The security module finds a device insecure when it has no screen lock, and then refuses the
// login too; the device-security module gives the message it shows when it blocks an action.
package com.q2.standins

import android.app.KeyguardManager
import android.content.Context
import com.q2.module_interfaces.DeviceSecurityModule
import com.q2.sdk_interfaces.SdkUtils
import com.q2.sdk_interfaces.security.SecurityModule
import com.q2.sdk_interfaces.security.SecurityResult

class ScreenLockSecurityModule(private val sdkUtils: SdkUtils) : SecurityModule {
    override fun isDeviceSecure(): SecurityResult {
        val keyguard = sdkUtils.applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return if (keyguard.isDeviceSecure) SecurityResult.Secure else SecurityResult.Insecure("This device has no screen lock")
    }

    override fun allowLogin(): SecurityResult = isDeviceSecure()
}

class DeviceSecurityStandIn(private val sdkUtils: SdkUtils) : DeviceSecurityModule {
    override fun getExceptionMessageSuccess(): String = sdkUtils.getString("device_security_blocked_message")
}
