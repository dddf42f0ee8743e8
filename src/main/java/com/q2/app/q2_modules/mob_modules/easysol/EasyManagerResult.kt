/*
 * Result pairing a blocked flag with an untyped message.
 */
package com.q2.app.q2_modules.mob_modules.easysol

data class EasyManagerResult(val isBlocked: Boolean, val message: Any?)
