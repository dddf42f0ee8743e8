/*
 * Checks how UUXUrlManipulator adds mobile query parameters, taken from its settings JSON, to a
 * page URL.
 */
package com.q2.app.core.online

import com.q2.app.core.online.utils.UUXUrlManipulator
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UUXUrlManipulatorTest {
    /**
     * Each setting feeds the expected query: frameworkVersion gives fw and versionName gives
     * cversion. nativeMenu and appRatings add menu and rate after login in native, and
     * targetURLBase decides which URLs get parameters.
     */
    private val settings = JSONObject()
        .put("frameworkVersion", "4.6.0.0").put("versionName", "4.6.0")
        .put("targetURLBase", "https://bank.example/").put("nativeMenu", true).put("appRatings", true)

    @Test
    fun mainPageGetsTheMobileParametersOnceAndKeepsItsRoute() {
        val url = UUXUrlManipulator(settings).addMobileParameters("https://bank.example/uux.aspx#/login")
        // The parameters go in before the fragment, so the route after # stays intact.
        assertEquals("https://bank.example/uux.aspx?fw=4.6.0.0&target=android&cversion=4.6.0&native=login,menu,rate#/login", url)
        // Running the result through again leaves it unchanged, so the parameters are never added
        // twice.
        assertEquals(url, UUXUrlManipulator(settings).addMobileParameters(url))
    }

    @Test
    fun urlOutsideTheTargetBaseKeepsOnlyItsRoute() {
        assertEquals(
            "https://other.example/uux.aspx#/home",
            UUXUrlManipulator(settings).addMobileParameters("https://other.example/uux.aspx?x=1#/home")
        )
    }
}
