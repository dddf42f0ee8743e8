/*
 * Builds a list of security modules from configuration and runs device or login checks on all of
 * them concurrently, reducing their results to a single answer. `initialize` must run before
 * either validate call, because the list is `lateinit` and is only assigned there.
 */
package com.q2.app.q2_modules

import com.q2.sdk_interfaces.security.SecurityModule
import com.q2.sdk_interfaces.security.SecurityResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object SecurityManager {
    private lateinit var securityModules: ArrayList<SecurityModule>

    internal fun initialize(
        configs: Map<String, SdkModuleConfig>,
        factory: SdkUtilsFactory,
    ) {
        // Assigning a new list means a repeated `initialize` discards the modules loaded earlier.
        securityModules = ArrayList()

        configs.forEach { (id, config) ->
            val clazz = Class.forName(config.classPath)
            // `Class.interfaces` returns only the interfaces a class declares directly, so a class
            // that gets `SecurityModule` only through a superclass is skipped.
            if (clazz.interfaces.contains(SecurityModule::class.java)) {
                securityModules.add(
                    ModuleUtils.instantiateModule(
                        clazz,
                        factory.createSdkUtils(config)
                    ) as SecurityModule
                )
            }
        }
    }

    // Runs the check on every module in parallel; the first result that is not Secure wins.
    private suspend fun validateSecurityEvent(
        securityCheck: (module: SecurityModule) -> SecurityResult
    ): SecurityResult =
        coroutineScope {
            // `awaitAll` keeps module order, so for results [Secure, A, B] the answer is A; with
            // no modules the list is empty and the answer is Secure.
            securityModules.map {
                async { securityCheck(it) }
            }.awaitAll().firstOrNull { it !is SecurityResult.Secure } ?: SecurityResult.Secure
        }

    suspend fun validateDeviceSecurity(): SecurityResult = validateSecurityEvent { it.isDeviceSecure() }
    suspend fun validateLoginSecurity(): SecurityResult = validateSecurityEvent { it.allowLogin() }
}
