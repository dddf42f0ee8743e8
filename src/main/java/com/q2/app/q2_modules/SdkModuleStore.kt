package com.q2.app.q2_modules

import com.q2.sdk_interfaces.authentication.AuthenticationModule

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
                if (id !in modules) {
                    modules[id] = ModuleUtils.instantiateModule(
                        Class.forName(config.classPath),
                        factory.createSdkUtils(config)
                    )
                }
            }
        }
        SecurityManager.initialize(configs, factory)
    }
}
