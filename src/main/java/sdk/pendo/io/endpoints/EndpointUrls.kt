/*
 * Resolves the endpoint URIs used for data, device, guides and websocket traffic. The data, device
 * and guides getters first look for a custom URL in CustomEndpointSettings, read with the SDK
 * context on each call. When that URL is null or empty, they fall back to a fixed table chosen by
 * the current region code. Nothing is cached, so a change to the settings or the region takes
 * effect on the next call. Websocket has no combined getter, so callers choose between the custom
 * and region variants.
 */
package sdk.pendo.io.endpoints

import android.net.Uri

import sdk.pendo.io.PendoInternal

/**
 * The private constructor leaves the companion's instance as the only way to reach these methods;
 * the class holds no state.
 */
class EndpointUrls private constructor()
{
    companion object {
        val instance = EndpointUrls()
    }

    /**
     * The custom URL is read twice, once here to test it and again inside getCustomDataUri. An
     * empty string counts as unset, so a custom value of "" with region "eu" returns the eu
     * table's data URL.
     */
    fun getDataUri(): Uri? =
        if (!CustomEndpointSettings.getCustomDataUrl(PendoInternal.getContext()).isNullOrEmpty()) {
            getCustomDataUri()
        } else {
            getRegionDataUri()
        }
    /**
     * Uri.parse is lenient and does not throw, so a malformed non-empty string still yields a Uri;
     * only null or "" give null.
     */
    private fun parseUri(url: String?): Uri? {
        return if (url.isNullOrEmpty()) {
            null
        } else {
            Uri.parse(url)
        }
    }

    /**
     * Returns null when the region has no table or the table lacks the key; the device and guides
     * variants below follow the same pattern.
     */
    private fun getRegionDataUri(): Uri? {
        val dataUrl = getRegionEndpoints()?.get("data")
        return if (dataUrl.isNullOrEmpty()) {
            null
        } else {
            Uri.parse(dataUrl)
        }
    }

    private fun getRegionDeviceUri(): Uri? {
        val deviceUrl = getRegionEndpoints()?.get("device")
        return if (deviceUrl.isNullOrEmpty()) {
            null
        } else {
            Uri.parse(deviceUrl)
        }
    }

    private fun getRegionGuidesUri(): Uri? {
        val guidesUrl = getRegionEndpoints()?.get("guides")
        return if (guidesUrl.isNullOrEmpty()) {
            null
        } else {
            Uri.parse(guidesUrl)
        }
    }

    fun getDeviceUri(): Uri? = if (!CustomEndpointSettings.getCustomDeviceUrl(PendoInternal.getContext()).isNullOrEmpty()) {
        getCustomDeviceUri()
    } else {
        getRegionDeviceUri()
    }

    // Custom guides URL first, then the custom device URL, then the region default.
    fun getGuidesUri(): Uri? =

            when {
                !CustomEndpointSettings.getCustomGuidesUrl(PendoInternal.getContext()).isNullOrEmpty() -> {
                    getCustomGuidesUri()
                }
                // Reached only when no custom guides URL is set; a custom device URL still
                // overrides the region's guides default.
                !CustomEndpointSettings.getCustomDeviceUrl(PendoInternal.getContext()).isNullOrEmpty() -> {
                    getCustomDeviceUri()
                }
                else -> {
                    getRegionGuidesUri()
                }
            }


    fun getCustomDataUri(): Uri? {
        val customDataUrl = CustomEndpointSettings.getCustomDataUrl(PendoInternal.getContext())
        return parseUri(customDataUrl)
    }

    fun getCustomDeviceUri(): Uri? {
        val customDeviceUrl = CustomEndpointSettings.getCustomDeviceUrl(PendoInternal.getContext())
        return parseUri(customDeviceUrl)
    }

    fun getCustomGuidesUri(): Uri? {
        val customGuidesUrl = CustomEndpointSettings.getCustomGuidesUrl(PendoInternal.getContext())
        return parseUri(customGuidesUrl)
    }

    fun getCustomWebsocketUri(): Uri? {
        val customWebsocketUrl = CustomEndpointSettings.getCustomWebsocketUrl(PendoInternal.getContext())
        return parseUri(customWebsocketUrl)
    }

    /**
     * Region codes match exactly and are case-sensitive. A new map is built on each call, and
     * within each table all four keys point to the same host. Unknown codes give null.
     */
    fun getRegionEndpoints(): Map<String, String>? {

        return when (PendoInternal.getRegion()) {
            "us1" -> mapOf(Pair("device","https://us1.data.pendo.io"), Pair("data","https://us1.data.pendo.io"), Pair(
                "websocket","https://us1.data.pendo.io"), Pair("guides","https://us1.data.pendo.io"))
            "us" -> mapOf(Pair("device","https://data.pendo.io"), Pair("data","https://data.pendo.io"), Pair(
                "websocket","https://data.pendo.io"), Pair("guides","https://data.pendo.io"))
            "eu" -> mapOf(Pair("device","https://data.eu.pendo.io"), Pair("data","https://data.eu.pendo.io"), Pair(
                "websocket","https://data.eu.pendo.io"), Pair("guides","https://data.eu.pendo.io"))
            "jp" -> mapOf(Pair("device","https://data.jpn.pendo.io"), Pair("data","https://data.jpn.pendo.io"), Pair(
                "websocket","https://data.jpn.pendo.io"), Pair("guides","https://data.jpn.pendo.io"))
            "uat" -> mapOf(Pair("device","https://data.pendo-uat.pendo-dev.com"), Pair("data","https://data.pendo-uat.pendo-dev.com"), Pair(
                "websocket","https://data.pendo-uat.pendo-dev.com"), Pair("guides","https://data.pendo-uat.pendo-dev.com"))
            else -> null

        }
    }
    /**
     * Does not consult custom settings; pair it with getCustomWebsocketUri for an override.
     */
    fun getRegionWebsocketUri(): Uri? {
        val websocketUrl = getRegionEndpoints()?.get("websocket")
        return if (websocketUrl.isNullOrEmpty()) {
            null
        } else {
            Uri.parse(websocketUrl)
        }
    }
}
