/*
 * Receives Firebase Cloud Messaging traffic for the app. Incoming messages are logged, and only
 * those with a notification payload go further: they either post an event on the app's bus or
 * raise a system notification that opens `TabsActivity`. New registration tokens are saved to
 * session preferences and compared with the stored `fcm_token`.
 */
package com.garlafen.csf.service

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import app.session.SessionPrefs
import app.ui.util.AnalyticsHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.activity.TabsActivity
import notification.BooleanHolder

class CSFFirebaseMessagingService : FirebaseMessagingService() {

  companion object {
    private const val TAG = "FirebaseMsgService"
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    Log.d(TAG, "From: " + remoteMessage.from)

    // Builds text such as `a : 1, b : 2, `; an empty data map leaves the builder empty, so the log
    // line is skipped.
    val sb = StringBuilder()
    for (key in remoteMessage.data.keys) {
      sb.append(key)
      sb.append(" : ")
      sb.append(remoteMessage.data[key])
      sb.append(", ")
    }

    if (!TextUtils.isEmpty(sb)) {
      Log.d(TAG, "Data : $sb")
    }

    // Messages that carry only data stop here.
    if (remoteMessage.notification != null) {
      Log.d(TAG, "Notification Message Body: " + remoteMessage.notification?.body)
      Log.d(TAG, "Notification Message Title: " + remoteMessage.notification?.title)
      val csfApp = application as CSFApp

      // When enabled, an event on the bus replaces the system notification. If eventBus
      // is null, nothing is posted.
      if (csfApp.enabled) {
        CSFApp.eventBus?.post(BooleanHolder(true))
      } else {
        val activityIntent = Intent(this, TabsActivity::class.java)
        // `RemoteMessage` is Parcelable, so the whole message travels in the intent.
        activityIntent.putExtra("remote_message", remoteMessage)
        val msg = remoteMessage.notification?.body
        // A notification is shown only when both the body and the title are non-null.
        if (msg != null) remoteMessage.notification?.title?.let { AnalyticsHelper.showNotification(applicationContext, msg, activityIntent, it) }
      }
    }
  }

  override fun onNewToken(refreshedToken: String) {
    super.onNewToken(refreshedToken)
    val baseUrl = SessionPrefs.getString(applicationContext, "com.garlafen.garbevo_base_url")
    Log.d(TAG, "baseUrl--->: $baseUrl")
    SessionPrefs.putString(applicationContext, "refreshed_fcm_token", refreshedToken)
    Log.d(TAG, "onTokenRefresh()--->")
    val existingFCMToken = SessionPrefs.getString(applicationContext, "fcm_token")
    // A change is recognised only when a base URL and a previous token both exist and the new
    // token differs, and it is only logged.
    if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(existingFCMToken) && existingFCMToken != refreshedToken) {
      Log.d(TAG, "onTokenRefresh()---> changed")
    }
  }
}
