/*
 * Asks a block-user use case whether a user should be blocked, and reports the answer either
 * through a callback or as a suspending result. Both paths go through
 * `shouldEasySolutionsBlockLogin`, which runs a new `BlockUserUseCase` on the shared
 * `UseCaseHandler` with the username and a null second request value. On success, the blocked flag
 * is paired with the device security module's success message.
 */
package com.q2.app.q2_modules.mob_modules.easysol

import com.q2.app.q2_modules.mob_modules.MobModuleStore
import com.q2.app.q2_modules.mob_modules.ModuleTypes
import com.q2.app.q2_modules.mob_modules.easysol.usecase.BlockUserUseCase
import com.q2.module_interfaces.DeviceSecurityModule
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.LogFactory
import usecase.UseCase
import usecase.UseCaseHandler

object EasyManager : IEasyManager {

    private const val TAG = "DSB/EasyManager"

    /**
     * The lookup runs once, when the object is first initialized; if it yields null, the message
     * in every result is null.
     */
    private val esolModule =
        MobModuleStore.getInstance()
            .getModuleByType(DeviceSecurityModule::class.java, ModuleTypes.DEVICE_SECURITY)

    private fun shouldEasySolutionsBlockLogin(
        username: String,
        callback: UseCase.UseCaseCallback<BlockUserUseCase.ResponseValue>
    ) {
        // A fresh use case per check, so parallel checks never share one instance.
        val blockUserUseCase = BlockUserUseCase()
        UseCaseHandler.getInstance().execute(
            blockUserUseCase, BlockUserUseCase.RequestValues(username, null),
            callback
        )
    }

    override fun shouldEasySolutionsBlockAction(
        username: String,
        onCheckFinished: (blockAction:Boolean, message:Any?) -> Unit
    ) {

        LogFactory.shared.tag(TAG).log("Checking EasySolutions")

        shouldEasySolutionsBlockLogin(
            username,
            object : UseCase.UseCaseCallback<BlockUserUseCase.ResponseValue> {
                override fun onSuccess(response: BlockUserUseCase.ResponseValue) {
                    LogFactory.shared.tag(TAG).log("EasySolutions result. should block user: ${response.isBlocked}")
                    onCheckFinished(
                        response.isBlocked,
                        esolModule?.getExceptionMessageSuccess(
                        )
                    )
                }

                override fun onError() {
                }
            })
    }


    /**
     * Suspends the caller until the use case's `onSuccess` resumes the continuation with an
     * `EasyManagerResult` holding the blocked flag and the message.
     */
    override suspend fun shouldEasySolutionsBlockActionContinuation(
        username: String
    ) = suspendCoroutine<EasyManagerResult> { continuation ->
        shouldEasySolutionsBlockLogin(
            username,
            object : UseCase.UseCaseCallback<BlockUserUseCase.ResponseValue> {
                override fun onSuccess(response: BlockUserUseCase.ResponseValue) {
                    LogFactory.shared.tag(TAG).log("EasySolutions result. should block user: ${response.isBlocked}")
                    // A continuation from `suspendCoroutine` may be resumed only once; a second
                    // resume throws `IllegalStateException`.
                    continuation.resume(
                        EasyManagerResult(
                            response.isBlocked,
                            esolModule?.getExceptionMessageSuccess(

                            )
                        )
                    )
                }

                override fun onError() {
                }
            })
    }
}
