/*
 * Tests how SdkModuleStore and MobModuleStore build modules from configs and what SdkUtils gives
 * those modules. RefusingSecurityModule is a test module that reads its refusal reason from its
 * settings and reports insecure for both checks. The tests reinitialize SdkModuleStore with
 * ordered configs and check module lookups and singleton reuse. They also exercise SdkUtils
 * settings, strings, theme colours and URL presentation.
 */
package com.q2.app.q2_modules

import android.app.KeyguardManager
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.q2.app.core.CoreApplication
import com.q2.app.core.modules.sdk.Q2SdkUtilsFactory
import com.q2.app.core.ui.over_browser.OverBrowserActivity
import com.q2.app.modules.plaidsdk.PlaidSdkModule
import com.q2.app.q2_modules.mob_modules.MobModuleStore
import com.q2.app.q2_modules.mob_modules.ModuleTypes
import com.q2.app.q2_modules.mob_modules.easysol.EasyManager
import com.q2.app.q2_modules.mob_modules.easysol.EasyManagerResult
import com.q2.module_interfaces.DeviceSecurityModule
import com.q2.q2_ui_components_v2.theme.repository.ThemeRepository
import com.q2.sdk_interfaces.BrowserConfig
import com.q2.sdk_interfaces.ComplianceLogoType
import com.q2.sdk_interfaces.SdkUtils
import com.q2.sdk_interfaces.WebNavigationTarget
import com.q2.sdk_interfaces.camera.CameraModule
import com.q2.sdk_interfaces.security.SecurityModule
import com.q2.sdk_interfaces.security.SecurityResult
import com.q2.standins.ScreenLockSecurityModule
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The store builds it with SdkUtils made from its config; the !! throws if the config has no
 * reason setting.
 */
class RefusingSecurityModule(utils: SdkUtils) : SecurityModule {
    private val reason = utils.getSetting("reason")!!
    override fun isDeviceSecure() = SecurityResult.Insecure(reason)
    override fun allowLogin() = SecurityResult.Insecure(reason)
}

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    private val app get() = ApplicationProvider.getApplicationContext<CoreApplication>()

    /**
     * Makes a map entry keyed by id whose SdkModuleConfig holds the class name and the settings as
     * a map.
     */
    private fun config(id: String, clazz: Class<*>, vararg settings: Pair<String, String>) =
        id to SdkModuleConfig(id, clazz.name, mapOf(*settings))

    @Test
    fun securityChecksGiveTheFirstRefusalInModuleOrder() = runBlocking {
        // Before this test calls init, the login check reports the screen-lock refusal when the
        // keyguard says the device is insecure.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(false)
        assertEquals(SecurityResult.Insecure("This device has no screen lock"), SdkModuleStore.security.validateLoginSecurity())

        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        // linkedMapOf keeps insertion order, which decides the winning refusal. With the device
        // secure, lock passes and first returns "rooted" before second is reached.
        val configs = linkedMapOf(
            config("lock", ScreenLockSecurityModule::class.java),
            config("first", RefusingSecurityModule::class.java, "reason" to "rooted"),
            config("second", RefusingSecurityModule::class.java, "reason" to "emulator"),
        )
        SdkModuleStore.init(configs, Q2SdkUtilsFactory)
        assertEquals(SecurityResult.Insecure("rooted"), SdkModuleStore.security.validateDeviceSecurity())
        // With no modules configured, the login check reports Secure.
        SdkModuleStore.init(emptyMap(), Q2SdkUtilsFactory)
        assertEquals(SecurityResult.Secure, SdkModuleStore.security.validateLoginSecurity())
    }

    @Test
    fun deviceSecurityCheckReportsTheFlagAndTheModuleMessage() {
        var result: EasyManagerResult? = null
        // The callback form and the suspending form must agree: not blocked, yet still with a
        // message.
        EasyManager.shouldEasySolutionsBlockAction("ann") { blocked, message -> result = EasyManagerResult(blocked, message) }
        val expected = EasyManagerResult(false, "This action is blocked for the security of your account.")
        assertEquals(expected, result)
        assertEquals(expected, runBlocking { EasyManager.shouldEasySolutionsBlockActionContinuation("ann") })
    }

    @Test
    fun loadedModulesGetTheAppsSdkUtils() {
        val store = MobModuleStore.getInstance()
        val deviceSecurity = store.getModuleByType(DeviceSecurityModule::class.java, ModuleTypes.DEVICE_SECURITY)
        // A second lookup returns the same instance; asking for an interface that does not match
        // the type gives null.
        assertSame(deviceSecurity, store.getModuleByType(DeviceSecurityModule::class.java, ModuleTypes.DEVICE_SECURITY))
        assertNull(store.getModuleByType(CameraModule::class.java, ModuleTypes.DEVICE_SECURITY))

        val utils = Q2SdkUtilsFactory.createSdkUtils(SdkModuleConfig("link", PlaidSdkModule::class.java.name, mapOf("mode" to "demo")))
        // instantiateModule returns the existing singleton instead of building a new module.
        assertSame(PlaidSdkModule.getInstance(), ModuleUtils.instantiateModule(PlaidSdkModule::class.java, utils))
        assertEquals("demo", utils.getSetting("mode"))
        // The utils also answer keys that are absent from the config's own map, and unknown keys
        // give null.
        assertEquals("us", utils.getSetting("pendoRegion"))
        assertNull(utils.getSetting("missing"))
        assertEquals("OK", utils.getString("_t_ok"))
        // A theme update through ThemeRepository is visible through getColor and currentThemeName.
        ThemeRepository(app).updateTheme(JSONObject("""{"name":"dark","colors":{"primarySurface":"#000000"}}"""))
        assertEquals("#000000", utils.getColor("primarySurface"))
        assertEquals("dark", utils.currentThemeName)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // OVER_BROWSER starts OverBrowserActivity with the redirect value in an extra, and
        // EXTERNAL_BROWSER sends ACTION_VIEW. Both launches are recorded on the activity built
        // just above.
        utils.presentUrl("https://bank.example/help", WebNavigationTarget.OVER_BROWSER, BrowserConfig(redirectUriValue = "done"))
        val overBrowser = shadowOf(activity).nextStartedActivity
        assertEquals(OverBrowserActivity::class.java.name, overBrowser.component?.className)
        assertEquals("done", overBrowser.getStringExtra("arg_redirect_uri_value"))
        utils.presentUrl("https://bank.example/", WebNavigationTarget.EXTERNAL_BROWSER)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        var loggedOut = false
        // logOut runs its callback before returning here, so loggedOut is already true.
        SdkModuleStore.authModule!!.logOut(activity) { loggedOut = true }
        assertTrue(loggedOut)
        assertTrue(ComplianceLogoType.isFdic("1"))
        assertFalse(ComplianceLogoType.isFdic(null))
    }
}
