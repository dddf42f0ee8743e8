// Stand-in for the bank-link SDK's configuration (an outside sign-in-like service that no
// registry serves under this name).
package com.pelleza.link.configuration

enum class LinkLogLevel { DEBUG, INFO, WARN, ERROR }

class LinkTokenConfiguration private constructor(val token: String, val logLevel: LinkLogLevel) {
    class Builder {
        private var token: String? = null
        private var logLevel = LinkLogLevel.ERROR

        fun token(token: String) = apply { this.token = token }

        fun logLevel(logLevel: LinkLogLevel) = apply { this.logLevel = logLevel }

        fun build() = LinkTokenConfiguration(checkNotNull(token) { "token is required" }, logLevel)
    }
}
