package com.q2.app.q2_modules.mob_modules

import com.q2.app.q2_modules.ModuleUtils
import com.q2.app.q2_modules.SdkModuleConfig
import com.q2.app.q2_modules.SdkUtilsFactory

object ModuleTypes {
    const val DEVICE_SECURITY = "DEVICE_SECURITY"
    const val MRDC_CAMERA = "MRDC_CAMERA"
}

/**
 * A module that the settings enable for a [type].
 */
data class EnabledModule(val name: String, val type: String, val classPath: String)

/**
 * The enabled modules by type, each created once, when first asked for.
 */
class MobModuleStore private constructor(private val factory: SdkUtilsFactory) {

    var enabledModules: List<EnabledModule> = emptyList()

    private val instances = HashMap<EnabledModule, Any>()

    /**
     * The first module enabled for [type] that is a [clazz], else null.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getModuleByType(clazz: Class<T>, type: String): T {
        val module = enabledModules.firstOrNull {
            it.type == type && clazz.isAssignableFrom(Class.forName(it.classPath))
        }?.let { enabled ->
            instances.getOrPut(enabled) {
                val config = SdkModuleConfig(enabled.name, enabled.classPath)
                ModuleUtils.instantiateModule(Class.forName(enabled.classPath), factory.createSdkUtils(config))
            }
        }
        return module as T
    }

    companion object {
        private var INSTANCE: MobModuleStore? = null

        @Synchronized
        fun initializeInstance(factory: SdkUtilsFactory) {
            INSTANCE = MobModuleStore(factory)
        }

        @Synchronized
        fun getInstance(): MobModuleStore = INSTANCE!!
    }
}
