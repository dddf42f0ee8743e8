// Stand-in for the Pendo analytics SDK's custom endpoint settings: the custom data, device, guides
// and websocket URLs kept in the context's shared preferences "pendo_custom_endpoints".
package sdk.pendo.io.endpoints

import android.content.Context

object CustomEndpointSettings {
    const val PREFERENCES = "pendo_custom_endpoints"

    private fun get(context: Context?, key: String): String? =
        context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)?.getString(key, null)

    @JvmStatic
    fun getCustomDataUrl(context: Context?) = get(context, "data")

    @JvmStatic
    fun getCustomDeviceUrl(context: Context?) = get(context, "device")

    @JvmStatic
    fun getCustomGuidesUrl(context: Context?) = get(context, "guides")

    @JvmStatic
    fun getCustomWebsocketUrl(context: Context?) = get(context, "websocket")
}
