/*
 * Declares one block-user check two ways: a callback receiving the flag and message, or a
 * suspending call returning both.
 */
package com.q2.app.q2_modules.mob_modules.easysol

interface IEasyManager {
    fun shouldEasySolutionsBlockAction(username:String ,
                                       onCheckFinished: (blockAction:Boolean, message:Any?) -> Unit
    )
    suspend fun shouldEasySolutionsBlockActionContinuation(
        username: String

    ) : EasyManagerResult

}
