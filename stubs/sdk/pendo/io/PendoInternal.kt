// Stand-in for the Pendo analytics SDK's internal state: the context and region it was started
// with. It records and sends no analytics.
package sdk.pendo.io

import android.content.Context

object PendoInternal {
    @Volatile
    private var context: Context? = null

    @Volatile
    private var region: String? = null

    fun init(context: Context, region: String?) {
        this.context = context.applicationContext
        this.region = region
    }

    @JvmStatic
    fun getContext(): Context? = context

    @JvmStatic
    fun getRegion(): String? = region
}
