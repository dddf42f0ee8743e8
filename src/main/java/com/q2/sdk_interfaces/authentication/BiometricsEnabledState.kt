/*
 * Lists the biometric login states an authentication module can report.
 */
package com.q2.sdk_interfaces.authentication

enum class BiometricsEnabledState {
    ON,
    OFF,
    N_A,
    DIFFERENT_USER_ENABLED,
    SYSTEM_ENROLLMENT_NEEDED
}
