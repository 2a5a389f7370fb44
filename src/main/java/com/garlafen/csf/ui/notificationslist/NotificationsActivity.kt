/*
 * Hosts the notification list screen: on creation it places one NotificationListFragment in the
 * frame layout, or reuses one the fragment manager already holds. While started, the activity sets
 * the application's enabled flag and listens on the shared event bus. A true BooleanHolder event,
 * or a new intent carrying a remote_message extra, makes the fragment refresh. onStart and onStop
 * switch the flag and the bus registration on and off in pairs.
 */
package com.garlafen.csf.ui.notificationslist

import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.base.BaseActivity
import com.google.firebase.messaging.RemoteMessage
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import app.ui.binding.ActivityNotificationsBinding
import notification.BooleanHolder
import notification.NotificationListFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.util.FragmentTransactions
import app.ui.util.MessageHelper

class NotificationsActivity : BaseActivity() {

    private var notificationsFragment: NotificationListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (application as CSFApp).enabled = true
        setupToolbar(binding.toolbar.toolbar, resources.getString(R.string.title_notifications), true)

        // After recreation the fragment manager has already restored the fragment, so looking it
        // up first keeps a second list from being stacked in the same container.
        notificationsFragment = supportFragmentManager.findFragmentById(R.id.activity_main_frame_layout) as NotificationListFragment?
        if (notificationsFragment == null) {
            notificationsFragment = NotificationListFragment.newInstance()
            notificationsFragment?.let {
                FragmentTransactions.addFragment(supportFragmentManager,
                        it,
                        R.id.activity_main_frame_layout)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Intents without the remote_message extra leave the list untouched.
        if (intent.hasExtra("remote_message")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("remote_message", RemoteMessage::class.java)
            }

            notificationsFragment?.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationEvent(event: BooleanHolder) {
        // Events whose value is false are ignored, so no snackbar is shown and the list is not
        // reloaded.
        if (notificationsFragment != null && event.value) {
            MessageHelper.showSnackbar(applicationContext, getString(R.string.new_notification) )
            notificationsFragment?.refresh()
        }
    }

    override fun onStart() {
        super.onStart()
        (application as CSFApp).enabled = true
        CSFApp.eventBus?.register(this)
    }

    override fun onStop() {
        (application as CSFApp).enabled = false
        CSFApp.eventBus?.unregister(this)
        super.onStop()
    }

}
