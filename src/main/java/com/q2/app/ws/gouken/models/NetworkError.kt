/*
 * A closed set of failure kinds. Each kind carries a readable message, so callers can handle them
 * exhaustively with when.
 */
package com.q2.app.ws.gouken.models

import java.io.IOException

sealed class NetworkError {
    abstract val message: String

    data class Network(
        override val message: String,
        val throwable: Throwable? = null
    ) : NetworkError()

    data class Api(
        val code: Int,
        override val message: String
    ) : NetworkError()

    data class Parsing(
        override val message: String,
        val throwable: Throwable? = null
    ) : NetworkError()

    data class Security(override val message: String) : NetworkError()
    data class Unknown(
        override val message: String,
        val throwable: Throwable? = null
    ) : NetworkError()

    companion object {
        /**
         * An IOException maps to Network, with its message prefixed. For example, "timeout"
         * becomes "Network error: timeout". Any other throwable maps to Unknown, and a null
         * message falls back to "Unknown error". This method never produces Api, Parsing or
         * Security.
         */
        fun from(throwable: Throwable): NetworkError {
            return when (throwable) {
                is IOException -> Network("Network error: ${throwable.message}", throwable)
                else -> Unknown(throwable.message ?: "Unknown error", throwable)
            }
        }
    }
}
