package com.q2.module_interfaces

/**
 * The device-security module; its message is shown when it blocks an action.
 */
interface DeviceSecurityModule {
    fun getExceptionMessageSuccess(): String?
}
