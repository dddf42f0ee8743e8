package com.q2.sdk_interfaces

/**
 * This class is used to pass configuration values to the browser module
 */
data class BrowserConfig(
    /**
     * This is the return or callback key for the module
     * This should be set to "q2_mobile_app_redirect_uri" in most situations
     */
    val redirectUriKey: String? = "q2_mobile_app_redirect_uri",

    /**
     * The redirect URL the browser should be sent to after completion
     */
    val redirectUriValue: String?,
)
