/*
 * Application subclass that wires up the app at process start. It starts APIGuard setup on a
 * background thread, configures and starts Bugsnag, and records the device id and screen size. It
 * then builds the network service and module stores. It is also the APIGuard callback: pre-logon
 * usernames sent before APIGuard reports success wait in a companion list, and
 * onInitializationSuccess replays them.
 */
package com.q2.app.core

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import com.apiguard3.APIGuard
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.bugsnag.android.ThreadSendPolicy
import com.q2.q2_ui_components.utils.FontManager
import com.q2.app.core.modules.sdk.Q2SdkUtilsFactory
import com.q2.app.core.utils.Settings
import com.q2.app.core.utils.SystemUtils
import com.q2.app.q2_modules.SdkModuleStore
import com.q2.app.q2_modules.mob_modules.MobModuleStore
import com.q2.app.q2_modules.mob_modules.ModuleTypes
import com.q2.app.ws.ServiceBuilder
import com.q2.module_interfaces.DeviceSecurityModule
import com.q2.pendo.PendoEntryPoint
import java.io.IOException
import java.security.cert.Certificate
import logging.LogFactory
import org.json.JSONException

open class CoreApplication : Application(), APIGuard.InitializationCallback {
    private val settings: Settings = Settings.getInstance()

    override fun onCreate() {
        super.onCreate()
        CoreAppProvider.init(this)

        // APIGuard setup runs off the main thread, so onCreate does not wait for it. Success
        // arrives later through onInitializationSuccess.
        Thread { initApiGuard() }.start()

        initBugSnag()
        setAndroidId()

        FontManager.init(applicationContext.assets)
        setDisplayMetrics()
        initUtilities()
    }

    /**
     * Runs queued pre-logon names in arrival order, then clears the list. The flag is set before
     * the replay, so later calls to callPrelogonUserOnceApiGuardIsInitialized run at once instead
     * of queuing.
     */
    @Synchronized
    override fun onInitializationSuccess() {
        LogFactory.shared.tag(TAG).log("onInitializationSuccess for APIGuard")
        apiGuardIsInitialized = true
        if (preLogonUserNames != null) {
            for (username in preLogonUserNames!!) {
                SystemUtils.preLogonUser(username)
            }
        }
        preLogonUserNames = null
    }

    /**
     * Failure is only logged. apiGuardIsInitialized stays false, so pre-logon names keep queuing.
     */
    override fun onInitializationFailure(message: String) {
        LogFactory.shared.tag(TAG).log("onInitializationFailure for APIGuard: %s", message)
    }

    @Throws(IOException::class)
    override fun checkCertificates(list: List<Certificate>, s: String) {
    }

    override fun log(s: String) {
        LogFactory.shared.tag(TAG).log(s)
    }

    private fun initBugSnag() {
        val config = Configuration.load(this)
        // Runs for each error event, so the settings are read when the error happens, not at
        // startup. "nativeLogin" is always listed, and module names follow the flag features.
        // Returning true keeps the event for sending.
        config.addOnError { event ->
            val coreVersion = getSettingString("")
            config.setAppVersion(getSettingString("versionName"))
            val features: MutableList<String> = ArrayList()
            features.add("nativeLogin")
            if (getSettingBoolean("nativeMrdc")) {
                features.add("nativeMrdc")
            }
            val nativeApplicationRating = getSettingBoolean("appRatings")
            if (nativeApplicationRating) {
                features.add("appRatings")
            }
            if (getSettingBoolean("push")) {
                features.add("push")
            }
            for (module in settings.getEnabledModules(applicationContext)) {
                features.add(module.name)
            }
            event.addMetadata("", "features", features)
            event.addMetadata("", "", coreVersion)
            event.addMetadata("", "containerVersion", getSettingString("containerVersion"))
            event.addMetadata("", "configName", getSettingString("name"))
            event.addMetadata("", "configGuid", getSettingString("config_guid"))
            event.addMetadata("", "cdnUrlBase", getSettingString(""))
            event.addMetadata("", "permissions", getSettingString("permissions"))
            event.addMetadata("", "jenkinsID", getSettingString("jenkinsID"))
            event.addMetadata("", "targetUrl", getSettingString("targetUrl"))
            event.addMetadata("", "", getSettingString("onlineVersion"))
            true
        }
        config.setLaunchDurationMillis(1)
        config.setMaxBreadcrumbs(100)
        config.setSendThreads(ThreadSendPolicy.ALWAYS)
        config.addPlugin(ServiceBuilder.getBugsnagOkHttpPlugin())

        // Start comes last, after every config option above has been set.
        Bugsnag.start(this, config)
    }

    /**
     * Passes this as both the context and the InitializationCallback.
     */
    private fun initApiGuard() {
        // Init the APIG Android SDK
        apiGuard.initialize(this, this, R.raw.android, "prod")
    }

    private fun initUtilities() {
        val settings = Settings.getInstance()

        // Gives the main service the same shared apiGuard instance that initApiGuard initializes.
        ServiceBuilder.initMainService(settings.getBaseUrl(this), apiGuard)

        val utilsFactory = Q2SdkUtilsFactory

        // initializeInstance must come before getInstance. Enabled modules are set before
        // SdkModuleStore is initialized.
        MobModuleStore.initializeInstance(utilsFactory)
        val moduleStore = MobModuleStore.getInstance()

        moduleStore.enabledModules = settings.getEnabledModules(this)

        val sdkConfigs = settings.getSdkModuleConfigs(applicationContext)
        SdkModuleStore.init(sdkConfigs, utilsFactory)
        moduleStore.getModuleByType(
            DeviceSecurityModule::class.java,
            ModuleTypes.DEVICE_SECURITY
        )

        PendoEntryPoint.initPendo(
            this
        )
        SystemUtils.updateFileMapFromQ2Config(this)
    }

    /**
     * Returns false when the lookup throws JSONException. toBoolean ignores case, so "TRUE" gives
     * true and "yes" gives false.
     */
    private fun getSettingBoolean(key: String): Boolean {
        var result = false
        try {
            result = settings.getSetting(applicationContext, key).toBoolean()
        } catch (e: JSONException) {
            // No operation
        }
        return result
    }

    private fun getSettingString(key: String): String {
        // "Undefined" is returned when the lookup throws JSONException.
        var result = "Undefined"
        try {
            result = settings.getSetting(applicationContext, key)
        } catch (e: JSONException) {
            // No operation
        }
        return result
    }

    @SuppressLint("HardwareIds")
    private fun setAndroidId() {
        // Reads the Settings.Secure "android_id" value and hands it to ServiceBuilder.
        val androidId =
            android.provider.Settings.Secure.getString(applicationContext.contentResolver, "android_id")
        ServiceBuilder.setAndroidId(androidId)
    }

    private fun setDisplayMetrics() {
        val windowManager = applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()

        // If display is null, size stays 0 by 0 and so do both stored dimensions.
        display?.getSize(size)
        mWindowWidth = size.x
        mWindowHeight = size.y

        // Keep the smaller dimension as the width.
        if (mWindowWidth > mWindowHeight) {
            mWindowWidth = size.y
            mWindowHeight = size.x
        }

        val metrics = DisplayMetrics()
        display?.getRealMetrics(metrics)
        mScreenDensity = metrics.density
    }

    companion object {
        private const val TAG = "CoreApplication"
        val apiGuard: APIGuard = APIGuard.getSharedInstance()

        /**
         * These are written only by setDisplayMetrics and stay 0 until onCreate has run.
         */
        var mWindowWidth: Int = 0
            private set
        var mWindowHeight: Int = 0
            private set
        var mScreenDensity: Float = 0F
            private set
        private var apiGuardIsInitialized = false

        /**
         * This stays null until a name is requested before APIGuard is ready, and it is set back
         * to null after the replay.
         */
        private var preLogonUserNames: ArrayList<String>? = null

        /**
         * When APIGuard is ready, the name is run at once. Otherwise it is queued for
         * onInitializationSuccess. A null name is ignored, though before init it still creates the
         * empty list.
         */
        @Synchronized
        fun callPrelogonUserOnceApiGuardIsInitialized(userName: String?) {
            if (apiGuardIsInitialized) {
                if (userName != null) {
                    SystemUtils.preLogonUser(userName)
                }
            } else {
                preLogonUserNames = preLogonUserNames ?: ArrayList()
                if (userName != null) {
                    preLogonUserNames!!.add(userName)
                }
            }
        }

        const val Q2METADATATAG: String = ""
    }
}
