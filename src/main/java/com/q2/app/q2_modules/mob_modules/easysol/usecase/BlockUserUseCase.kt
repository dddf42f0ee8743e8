/*
 * Reports a fixed outcome of not blocked to the registered callback for any request, without
 * reading the username or the security module. If no callback is registered, the call does
 * nothing.
 */
package com.q2.app.q2_modules.mob_modules.easysol.usecase

import com.q2.module_interfaces.DeviceSecurityModule

import usecase.UseCase

internal class BlockUserUseCase : UseCase<BlockUserUseCase.RequestValues, BlockUserUseCase.ResponseValue>() {


	/**
	 * The request values may be null and are ignored. The response is built and delivered
	 * synchronously inside this call.
	 */
	override fun executeUseCase(requestValues: RequestValues?) {
		getUseCaseCallback()?.run {
			val responseValue = ResponseValue(
				isBlocked = false
			)
			onSuccess(responseValue)
		}
	}


	data class RequestValues(val username: String, val esolModule: DeviceSecurityModule?) : UseCase.IUseCaseRequestValues

	data class ResponseValue(val isBlocked: Boolean) : UseCase.IUseCaseResponseValue
}
