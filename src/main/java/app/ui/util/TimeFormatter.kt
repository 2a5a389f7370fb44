package app.ui.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Timestamps: the server sends and expects ISO-8601 UTC text ("2024-05-01T10:15:30.000Z"); the
 * screens show them in the local time zone.
 */
object TimeFormatter {

    private const val SERVER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    private val SERVER_PATTERNS = arrayOf(
        SERVER_PATTERN,
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd HH:mm:ss"
    )
    private const val DISPLAY_PATTERN = "MMM dd, yyyy hh:mm a"

    private fun utcFormat(pattern: String): SimpleDateFormat {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }

    private fun parse(timestamp: String?): Date? {
        if (timestamp.isNullOrEmpty()) return null
        for (pattern in SERVER_PATTERNS) {
            try {
                return utcFormat(pattern).parse(timestamp)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }

    /** The time in the server's format, as a device's last contact is reported. */
    fun format(millis: Long): String = utcFormat(SERVER_PATTERN).format(Date(millis))

    /** A server timestamp in local display form; text that does not parse is returned as is. */
    fun formatDate(timestamp: String?): String? {
        val date = parse(timestamp) ?: return timestamp
        return SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date)
    }

    /** Milliseconds from a server timestamp until now; 0 when there is none. */
    fun millisSince(timestamp: String?): Long {
        val date = parse(timestamp) ?: return 0L
        return System.currentTimeMillis() - date.time
    }

    /** The current local time in the given pattern, e.g. "yyyyMMddhhmmss". */
    fun formatCurrentTime(pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
}
