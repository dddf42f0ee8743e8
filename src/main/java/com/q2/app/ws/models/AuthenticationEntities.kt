package com.q2.app.ws.models

/**
 * The external sign-on request: the token the external provider issued.
 */
data class AuthenticateExternalUserRequestEntity(val token: String)

data class AuthenticateExternalUserResponseEntity(val success: Boolean, val userName: String?)

/**
 * A logon request with no fields.
 */
class EmptyLoginUserEntity
