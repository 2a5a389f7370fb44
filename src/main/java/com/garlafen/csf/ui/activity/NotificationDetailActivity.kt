/*
 * Shows one notification passed in as a Parcelable extra, with a header holding its subject and
 * formatted creation time and a ProductDetailFragment built from the same notification below.
 * newIntent stores the notification under the key that onCreate reads back, so the two must use
 * the same key. A null notification still opens the screen, with the default title and an empty
 * time.
 */
package com.garlafen.csf.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.base.BaseActivity
import app.model.Notification
import app.screens.ProductDetailFragment
import app.ui.binding.ActivityNotificationDetailBinding
import app.ui.util.FragmentTransactions
import app.ui.util.TimeFormatter
import com.garlafen.garbevo.R

class NotificationDetailActivity : BaseActivity() {

    private var notification: Notification? = null
    private lateinit var binding: ActivityNotificationDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and up use the typed getParcelable; older versions fall back to the deprecated
        // untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notification =
                intent.extras?.getParcelable("bundleNotification", Notification::class.java)
        } else {
            @Suppress("DEPRECATION")
            notification = intent.extras?.getParcelable("bundleNotification")
        }

        binding = ActivityNotificationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The default title is used when the notification, its content or its subject is null.
        binding.titleText.text = notification?.notificationContent?.subject
            ?: getString(R.string.title_notification_detail)

        binding.timestampText.text = notification?.createdAt?.let {
            TimeFormatter.formatDate(
                it
            )
        }

        // Looking up the container first reuses a fragment restored after recreation, so it is not
        // added twice.
        var notificationDetailFragment =
            supportFragmentManager.findFragmentById(R.id.activity_main_frame_layout) as ProductDetailFragment?
        if (notificationDetailFragment == null) {
            notificationDetailFragment = ProductDetailFragment.create(notification)
            FragmentTransactions.addFragment(
                supportFragmentManager,
                notificationDetailFragment, R.id.activity_main_frame_layout
            )
        }

        // The home icon takes the same back path as the system back button.
        binding.homeIcon.setOnClickListener {
            goBack()
        }
    }

    private fun goBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    companion object {

        fun newIntent(context: Context, notification: Notification?): Intent {
            val intent = Intent(context, NotificationDetailActivity::class.java)
            val extras = Bundle()
            // A null notification is stored as is and read back as null in onCreate.
            extras.putParcelable("bundleNotification", notification)
            intent.putExtras(extras)
            return intent
        }
    }

}
