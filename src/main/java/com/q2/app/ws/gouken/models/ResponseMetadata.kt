package com.q2.app.ws.gouken.models

import okhttp3.u_2

/**
 * requestMethod and requestUrl are optional and default to null.
 */
data class ResponseMetadata(
    val statusCode: Int,
    val headers: u_2,
    val requestMethod: String? = null,
    val requestUrl: String? = null
)
