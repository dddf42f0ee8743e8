package logging

import android.util.Log

/**
 * The app's one logger, over android.util.Log. [shared] logs under the app's tag; [tag] gives a
 * logger for another tag. A message with arguments is formatted with String.format.
 */
class LogFactory private constructor(private val tag: String) {

    fun tag(tag: String): LogFactory = LogFactory(tag)

    fun log(message: String, vararg args: Any?) {
        Log.i(tag, if (args.isEmpty()) message else message.format(*args))
    }

    fun error(throwable: Throwable, message: String = throwable.message ?: throwable.toString()) {
        Log.e(tag, message, throwable)
    }

    companion object {
        val shared = LogFactory("Q2")

        fun log(message: String) = shared.log(message)
    }
}
