package com.q2.app.q2_modules

import android.os.Parcelable
import com.q2.sdk_interfaces.SdkUtils
import kotlinx.parcelize.Parcelize

/**
 * A module as the settings configure it: its class and its own settings.
 */
@Parcelize
data class SdkModuleConfig(
    val id: String,
    val classPath: String,
    val settings: Map<String, String> = emptyMap(),
) : Parcelable

interface SdkUtilsFactory {
    fun createSdkUtils(config: SdkModuleConfig): SdkUtils
}

object ModuleUtils {
    /**
     * A module's static getInstance(SdkUtils) when it declares one, else its constructor taking
     * SdkUtils, else its no-argument constructor.
     */
    fun instantiateModule(clazz: Class<*>, sdkUtils: SdkUtils): Any {
        clazz.methods.firstOrNull {
            it.name == "getInstance" && it.parameterTypes.contentEquals(arrayOf(SdkUtils::class.java)) &&
                java.lang.reflect.Modifier.isStatic(it.modifiers)
        }?.let { return it.invoke(null, sdkUtils)!! }
        val withUtils = clazz.declaredConstructors.firstOrNull {
            it.parameterTypes.contentEquals(arrayOf(SdkUtils::class.java))
        }
        val constructor = withUtils ?: clazz.getDeclaredConstructor()
        constructor.isAccessible = true
        return if (withUtils != null) constructor.newInstance(sdkUtils) else constructor.newInstance()
    }
}
