/*
 * Adds mobile query parameters to a URL using values read from a settings JSON object.
 * addMobileParameters splits the URL into base, query and "#/" route, appends fw, target, cversion
 * and native parameters not already present, then rebuilds the URL. The query is put back only
 * when the base contains settings' targetURLBase and "uux.aspx"; otherwise only the route
 * survives.
 */
package com.q2.app.core.online.utils

import logging.LogFactory
import org.json.JSONObject

class UUXUrlManipulator(private val settings: JSONObject) {

    fun addMobileParameters(url: String): String {
        val urlComponents = destructureURL(url)
        var searchParameters = urlComponents["params"]!!

        // The contains checks are substring matches on the whole query, so any key or value
        // containing "fw" counts as present.
        if (!searchParameters.contains("fw")) {
            // settings[...] uses JSONObject.get, which throws when the key is missing.
            searchParameters = addParameter(searchParameters, "fw=${settings["frameworkVersion"]}")
        }

        if (!searchParameters.contains("target")) {
            searchParameters = addParameter(searchParameters, "target=android")
        }

        if (!searchParameters.contains("cversion")) {
            searchParameters = addParameter(searchParameters, "cversion=${settings["versionName"]}")
        }

        if (!searchParameters.contains("native")) {
            searchParameters = addParameter(searchParameters, "native=${createNativeFeaturesParameter()}")
        }

        return constructUrl(urlComponents["baseUrl"]!!, searchParameters, urlComponents["route"]!!)
    }

    private fun addParameter(current: String, additionalParameter: String): String {
        // Avoids a leading "&" when the query is empty.
        val ampersand = if (current.isEmpty()) "" else "&"
        return current + ampersand + additionalParameter
    }

    private fun isValidUUXUrl(url: String): Boolean {
        val targetUrlBase: String
        try {
            // getString throws on a missing key; the URL is then treated as not a UUX URL.
            targetUrlBase = settings.getString("targetURLBase")
        } catch (e:Exception) {
            LogFactory.shared.error(e, "Unable to parse targetURLBase from settings")
            return false
        }
        return url.contains(targetUrlBase) && url.contains("uux.aspx")
    }

    private fun createNativeFeaturesParameter(): String {
        // "login" is always first; flags that are absent count as false.
        val nativeFeatures = mutableListOf("login")

        if (settings.optBoolean("nativeMenu")) nativeFeatures.add("menu")
        if (settings.optBoolean("nativeMrdc")) nativeFeatures.add("mrdc")
        if (settings.optBoolean("push")) nativeFeatures.add("push")
        if (settings.optBoolean("appRatings")) nativeFeatures.add("rate")

        // For example, nativeMenu and push set gives "login,menu,push".
        return nativeFeatures.joinToString(",")
    }

    private fun constructUrl(baseUrl: String, params: String, route: String): String {
        var constructedUrl = baseUrl
        // When this fails, the whole query is dropped, including parameters the input already had.
        if (isValidUUXUrl(baseUrl)) {
            if (params.isNotEmpty()) {
                constructedUrl += "?$params"
            }
            if (route.isNotEmpty()) {
                constructedUrl += "#/$route"
            }
        } else {
            // Still append route if it exists
            if (route.isNotEmpty()) {
                constructedUrl += "#/$route"
            }
        }
        return constructedUrl
    }

    private fun destructureURL(url: String): Map<String, String> {
        val (baseUrl, route) = splitUrlAndRoute(url)
        val (base, params) = splitUrlAndParameters(baseUrl)

        return mapOf(
            "baseUrl" to base,
            "params" to params,
            "route" to route
        )
    }

    private fun splitUrlAndRoute(url: String): List<String> {
        return if (!url.contains("#/")) {
            listOf(url, "")
        } else {
            // If "#/" occurs more than once, destructuring keeps only the first two pieces.
            url.split("#/")
        }
    }

    private fun splitUrlAndParameters(url: String): List<String> {
        return if (!url.contains("?")) {
            listOf(url, "")
        } else {
            // A "?" after the first one splits further, and those later pieces are dropped by
            // destructuring.
            url.split("?")
        }
    }

}
