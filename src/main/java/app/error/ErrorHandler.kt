package app.error

import android.content.Context
import com.garlafen.garbevo.R
import java.io.IOException

/**
 * Turns a failed call's exception into text for the user.
 */
object ErrorHandler {

    /**
     * Network failures (no route, timeout, unknown host) give the "no internet" text; anything
     * else gives the exception's own message.
     */
    fun getErrorMessage(throwable: Throwable, context: Context?): String {
        if (throwable is IOException && context != null) {
            return context.getString(R.string.no_internet_error)
        }
        return throwable.localizedMessage ?: throwable.toString()
    }
}
