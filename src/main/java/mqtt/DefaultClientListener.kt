/*
 * Passes the MQTT client's trace output to the app log, choosing the log level by trace kind and
 * using the client's tag or this class's fallback tag.
 */
package mqtt

import app.ui.util.Logger
import org.eclipse.paho.android.service.MqttTraceHandler

/**
 * Trace handler of the MQTT client: writes the client's trace lines to the app log.
 */
class DefaultClientListener : MqttTraceHandler {

    override fun traceDebug(tag: String?, message: String?) {
        Logger.forTag(tag ?: TAG).debug(message)
    }

    override fun traceError(tag: String?, message: String?) {
        Logger.forTag(tag ?: TAG).error(message)
    }

    /**
     * When an exception comes with the trace, it is logged with the message; without one, only the
     * message is logged as an error.
     */
    override fun traceException(tag: String?, message: String?, e: Exception?) {
        if (e != null) {
            Logger.forTag(tag ?: TAG).logErrorWithThrowable(message, e)
        } else {
            Logger.forTag(tag ?: TAG).error(message)
        }
    }

    companion object {
        private val TAG = "com.garlafen.garbevo" + DefaultClientListener::class.java.simpleName
    }
}
