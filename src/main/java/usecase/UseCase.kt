/*
 * Base for use cases. run stores the request values and the callback, then calls executeUseCase,
 * where a subclass can reach the callback through getUseCaseCallback.
 */
package usecase

/**
 * A unit of work that reports through its callback; run it with [UseCaseHandler].
 */
abstract class UseCase<Q : UseCase.IUseCaseRequestValues, P : UseCase.IUseCaseResponseValue> {

    private var requestValues: Q? = null
    private var useCaseCallback: UseCaseCallback<P>? = null

    fun getUseCaseCallback(): UseCaseCallback<P>? = useCaseCallback

    /**
     * This is internal, so code outside the module starts use cases through UseCaseHandler. The
     * callback is stored before executeUseCase so it can be read during it. A later run replaces
     * both values.
     */
    internal fun run(requestValues: Q?, callback: UseCaseCallback<P>?) {
        this.requestValues = requestValues
        this.useCaseCallback = callback
        executeUseCase(requestValues)
    }

    protected abstract fun executeUseCase(requestValues: Q?)

    interface IUseCaseRequestValues

    interface IUseCaseResponseValue

    interface UseCaseCallback<R> {
        fun onSuccess(response: R)
        fun onError()
    }
}
