/*
 * Instantiates each configured SDK module class once, keyed by id in insertion order, and leaves
 * security modules to SecurityManager. authModule returns the first loaded AuthenticationModule.
 */
package com.q2.app.q2_modules

import com.q2.sdk_interfaces.authentication.AuthenticationModule
import com.q2.sdk_interfaces.security.SecurityModule

/**
 * The SDK modules that the settings configure, each loaded once.
 */
object SdkModuleStore {
    private val modules = LinkedHashMap<String, Any>()

    val security = SecurityManager

    val authModule: AuthenticationModule?
        get() = synchronized(modules) { modules.values.filterIsInstance<AuthenticationModule>().firstOrNull() }

    fun init(configs: Map<String, SdkModuleConfig>, factory: SdkUtilsFactory) {
        synchronized(modules) {
            configs.forEach { (id, config) ->
                val clazz = Class.forName(config.classPath)
                // SecurityManager loads the security modules.
                if (id !in modules && !clazz.interfaces.contains(SecurityModule::class.java)) {
                    // An id that is already present is skipped, so repeated init calls keep the
                    // first instance. Class.forName still runs for it and throws if the class
                    // cannot be found.
                    modules[id] = ModuleUtils.instantiateModule(clazz, factory.createSdkUtils(config))
                }
            }
        }
        SecurityManager.initialize(configs, factory)
    }
}
