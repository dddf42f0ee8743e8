package com.q2.app.core.modules.sdk

import com.q2.app.q2_modules.SdkModuleConfig
import com.q2.app.q2_modules.SdkUtilsFactory
import com.q2.sdk_interfaces.SdkUtils

/**
 * Gives each loaded module the app's [SdkUtils].
 */
object Q2SdkUtilsFactory : SdkUtilsFactory {
    override fun createSdkUtils(config: SdkModuleConfig): SdkUtils = Q2SdkUtils(config)
}
