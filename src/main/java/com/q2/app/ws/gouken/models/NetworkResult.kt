/*
 * Wraps an outcome as either typed data or a NetworkError.
 */
package com.q2.app.ws.gouken.models

sealed class NetworkResult<out T> {
    data class Success<out T>(
        val data: T,
        val metadata: ResponseMetadata
    ) : NetworkResult<T>()

    /**
     * Extending NetworkResult<Nothing> together with the out variance lets one Error value stand
     * in for a NetworkResult of any type. Metadata here is optional, unlike in Success.
     */
    data class Error(
        val error: NetworkError,
        val metadata: ResponseMetadata? = null
    ) : NetworkResult<Nothing>()
}
