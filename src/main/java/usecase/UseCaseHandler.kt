/*
 * One shared handler, reached through getInstance, that starts use cases.
 */
package usecase

/**
 * Runs use cases on the calling thread.
 */
class UseCaseHandler private constructor() {

    fun <T : UseCase.IUseCaseRequestValues, R : UseCase.IUseCaseResponseValue> execute(
        useCase: UseCase<T, R>,
        values: T,
        callback: UseCase.UseCaseCallback<R>,
    ) {
        // There is no thread switch: executeUseCase runs before execute returns.
        useCase.run(values, callback)
    }

    companion object {
        private val INSTANCE = UseCaseHandler()

        fun getInstance(): UseCaseHandler = INSTANCE
    }
}
