package com.q2.app.ws.gouken.models

import okhttp3.Headers

/**
 * method and url are optional and default to null.
 */
data class ResponseMetadata(
    val statusCode: Int,
    val headers: Headers,
    val method: String? = null,
    val url: String? = null
)
