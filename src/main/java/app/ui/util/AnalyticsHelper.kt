/*
 * Writes a refresh entry to the app log under this helper's tag, and builds and posts a tappable
 * notification for a pushed message. showNotification first makes sure its channel exists on
 * Android 8.0 and later, then posts the notification under an id taken from the current time.
 */
package app.ui.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garlafen.garbevo.R

/**
 * Usage logging and the system notification shown for a push message.
 */
object AnalyticsHelper {

    private const val CHANNEL_ID = "com.garlafen.garbevo_notifications"
    private val TAG = "com.garlafen.garbevo" + AnalyticsHelper::class.java.simpleName

    /** Records that the user refreshed a list. */
    fun logRefresh(context: Context) {
        Logger.forTag(TAG).info("refresh " + context.javaClass.simpleName)
    }

    /** Shows a notification with the title and message; tapping it starts the given intent. */
    fun showNotification(context: Context, message: String, intent: Intent, title: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating one whose id already exists adds no second
        // channel, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        // The same time-based id is both the PendingIntent request code and the notification id.
        // Each notification therefore keeps its own intent, and FLAG_UPDATE_CURRENT does not
        // overwrite an earlier one's extras. toInt keeps the low 32 bits, e.g. 4294967396 becomes
        // 100.
        val notificationId = System.currentTimeMillis().toInt()
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(notificationId, notification)
    }
}
