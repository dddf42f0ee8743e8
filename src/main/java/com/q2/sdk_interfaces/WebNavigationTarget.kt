package com.q2.sdk_interfaces

enum class WebNavigationTarget {
    // present a custom url in UUX
    UUX,
    // present a custom url over the UUX
    OVER_BROWSER,
    /**
     * Passed to presentUrl to open the url in an external browser.
     */
    EXTERNAL_BROWSER,
}
