/*
 * Writes android.util.Log entries under a fixed tag obtained from forTag. formatMessage fills {}
 * placeholders in order, and a trailing Throwable argument is also passed to Log as the stack
 * trace. A process-wide flag set through setLoggingDisabled silences debug, info and warn. error,
 * logObjectError and logErrorWithThrowable always log.
 */
package app.ui.util

import android.util.Log

class Logger private constructor(private val tag: String) {

    private var messagePrefix = ""

    companion object {

        /**
         * Lives in the companion, so one call affects every Logger instance.
         */
        private var loggingDisabled = false

        fun setLoggingDisabled(loggingDisabled: Boolean) {
            Logger.loggingDisabled = loggingDisabled
        }

        fun forTag(tag: String): Logger {
            return Logger(tag)
        }
    }

    private fun formatMessage(message: String?, vararg argArray: Any): String {

        // A null message concatenates to the text null, and substitution is skipped.
        val sb = StringBuilder(messagePrefix + message)

        var p: Int

        if (message != null) {
            // Each argument replaces the next {}, so "got {} of {}" with 3 and 5 becomes "got 3 of
            // 5". Once no placeholder remains, extra arguments are dropped, including a trailing
            // Throwable.
            for (arg in argArray) {
                p = sb.indexOf("{}")
                if (p == -1) {
                    break
                }

                sb.replace(p, p + 2, arg.toString())
            }
        }

        return sb.toString()
    }

    private fun formatSingle(obj: Any?): String {
        if (obj == null) {
            return formatMessage(null)
        } else {
            return formatMessage(obj.toString())
        }
    }

    /**
     * Only the last argument is checked, so a Throwable in any other position is treated as an
     * ordinary value.
     */
    private fun extractThrowable(argArray: Array<out Any>): Throwable? {
        if (argArray.isEmpty()) {
            return null
        }

        val lastEntry = argArray[argArray.size - 1]
        if (lastEntry is Throwable) {
            return lastEntry
        }
        return null
    }

    fun debug(message: String?, vararg argArray: Any) {
        if (loggingDisabled) {
            return
        }

        val throwable = extractThrowable(argArray)
        if (throwable == null) {
            Log.d(tag, formatMessage(message, *argArray))
        } else {
            Log.d(tag, formatMessage(message, *argArray), throwable)
        }
    }

    fun error(message: String?, vararg argArray: Any) {
        val throwable = extractThrowable(argArray)
        if (throwable == null) {
            Log.e(tag, formatMessage(message, *argArray))
        } else {
            Log.e(tag, formatMessage(message, *argArray), throwable)
        }
    }

    fun info(message: String?, vararg argArray: Any) {
        if (loggingDisabled) {
            return
        }

        val throwable = extractThrowable(argArray)
        if (throwable == null) {
            Log.i(tag, formatMessage(message, *argArray))
        } else {
            Log.i(tag, formatMessage(message, *argArray), throwable)
        }
    }

    fun warn(message: String?, vararg argArray: Any) {
        if (loggingDisabled) {
            return
        }

        val throwable = extractThrowable(argArray)
        if (throwable == null) {
            Log.w(tag, formatMessage(message, *argArray))
        } else {
            Log.w(tag, formatMessage(message, *argArray), throwable)
        }
    }

    fun logObjectError(object1: Any?) {
        Log.e(tag, formatSingle(object1))
    }

    /**
     * Bypasses formatting and the disable flag and passes message straight to Log.e.
     */
    fun logErrorWithThrowable(message: String?, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
