/*
 * Starts the Pendo analytics SDK with the region named in the app settings.
 */
package com.q2.pendo

import android.app.Application
import com.q2.app.core.utils.Settings
import org.json.JSONException
import sdk.pendo.io.PendoInternal

object PendoEntryPoint {
    /**
     * Starts analytics for the region that the settings name.
     */
    fun initPendo(app: Application) {
        // A JSONException from the settings lookup gives a null region instead of failing, and
        // init still runs.
        val region = try {
            Settings.getInstance().getSetting(app, "pendoRegion")
        } catch (e: JSONException) {
            null
        }
        PendoInternal.init(app, region)
    }
}
