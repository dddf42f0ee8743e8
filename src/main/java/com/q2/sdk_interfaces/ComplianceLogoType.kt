/*
 * Maps string codes to a compliance logo type and tests for FDIC.
 */
package com.q2.sdk_interfaces

enum class ComplianceLogoType(val value: String) {
    NONE("0"),
    FDIC("1")
    ;

    companion object {
        private fun fromString(value: String?): ComplianceLogoType {
            // Null or unknown codes fall back to NONE.
            return entries.firstOrNull { it.value == value } ?: NONE
        }

        fun isFdic(value: String?): Boolean {
            return fromString(value) == FDIC
        }
    }
}
