/*
 * The pre-logon reply, whose status may be null.
 */
package com.q2.app.ws.models.preLogonUser

data class PreLogonUserResponse(val status: String?)
