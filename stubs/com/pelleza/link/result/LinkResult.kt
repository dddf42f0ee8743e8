// Stand-in for the bank-link SDK's results (an outside sign-in-like service that no registry
// serves under this name).
package com.pelleza.link.result

sealed class LinkResult

data class LinkSuccessMetadata(
    val metadataJson: String?,
    val linkSessionId: String,
    val institution: String?,
    val accounts: List<String>,
)

data class LinkSuccess(val publicToken: String, val metadata: LinkSuccessMetadata) : LinkResult()

data class LinkError(
    val errorJson: String?,
    val errorCode: String,
    val errorMessage: String,
    val displayMessage: String?,
)

data class LinkExitMetadata(
    val metadataJson: String?,
    val linkSessionId: String?,
    val institution: String?,
    val status: String?,
    val requestId: String?,
)

data class LinkExit(val error: LinkError?, val metadata: LinkExitMetadata) : LinkResult()
