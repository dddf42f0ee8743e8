package com.q2.sdk_interfaces

import android.content.Intent

/**
 * Callbacks without a body must be implemented; the ones with default bodies are optional.
 */
interface LifecycleModule : SDKModule {

    fun onCreate()

    fun onLogout()

    fun onDestroy()

    fun onStart()

    fun onStop()

    fun onPause()

    fun onResume()

    fun onUUXLoaded()

    fun onUserAuthFailed(errorMessage: String)

    fun onUserAuthSuccess()

    /**
     * Returns a boolean to indicate if this module
     * is going to handle the new intent coming in.
     *
     * The default implementation returns false.
     */
    fun willHandleNewIntent(intent: Intent): Boolean {
        // Modules that don't override this never claim a new intent.
        return false
    }

    /**
     * Called when the user has reached the landing page.
     */
    fun onLandingPageReached() {
        // Default implementation does nothing
    }

    /**
     * Called when an authentication module has completed performing all
     * post login UUX navigation and transitions.
     */
    fun onPostLoginTransition() {}

    /**
     * No-op by default; grantResults holds nullable Int values.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: Array<Int?>
    ) {}

}
