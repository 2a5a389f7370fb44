/*
 * Hosts a bottom navigation bar and swaps a fresh fragment into the content frame for each tab,
 * setting the toolbar title as it builds it. Tab taps, launch intents and new intents all go
 * through selectTab. selectTab posts the swap to a main-thread handler, so currentFragment only
 * changes when that runnable runs. Intents carrying "remote_message" route to the notification
 * list, refreshing it if it is already shown. While the activity lives, the shared MQTTManager's
 * disconnectOnEmpty flag is held false, and onDestroy sets it back to true.
 */
package com.garlafen.csf.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.base.MessageReceiver
import com.google.android.material.navigation.NavigationBarView
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.ui.fragment.MoreFragment
import connectivity.ConnectivityMonitor
import app.consolemanager.ConsoleManagerFragment
import app.ui.binding.ActivityTabsBinding
import garbevo.ConsoleManagerDevicesFragment
import app.logs.LogsFragment
import mqtt.MQTTManager
import notification.NotificationListFragment
import app.ui.util.Logger
import app.ui.util.MessageHelper

class TabsActivity : BaseActivity(), MessageReceiver{
    /**
     * Set in showFragment to the fragment just built, before its transaction commits;
     * showNotifications and onNewIntent read it to refresh the open list instead of rebuilding it.
     */
    private var currentFragment:Fragment? = null
    /**
     * Bound to the main looper, so posted tab switches run on the UI thread after the current
     * callback returns.
     */
    private val handler:Handler = Handler(Looper.getMainLooper())

    /**
     * Returns selectTab's result, which is always true, so the bar marks the tapped item as
     * selected.
     */
    private val navItemListener = NavigationBarView.OnItemSelectedListener { item ->
        selectTab(item.itemId)
    }

    /**
     * Null until the first posted tab switch has run.
     */
    fun getCurrentFragment() = currentFragment

    fun setNavVisibility(visibility:Int) {
        binding.navigation.visibility = visibility
    }

    private fun selectTab(tab:Int): Boolean {
        // The fragment is swapped on the next pass of the main loop
        val runnable = Runnable {
            showFragment(tab)
        }
        handler.post(runnable)
        // The selection is accepted even though the swap has not happened yet.
        return true
    }

    private fun showFragment(tab: Int) {
        val fragment = createFragment(tab)
        currentFragment = fragment

        if(fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            transaction.replace(R.id.content_frame, fragment, "$tab")
            // The commit runs from a posted runnable and may land after state is saved; this
            // variant does not throw then, but the change can be lost on restore.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Builds a new instance on every call, so returning to a tab does not reuse its earlier
     * fragment; setting the toolbar title is a side effect of building.
     */
    private fun createFragment(tab: Int):Fragment? {
        val app = application as CSFApp
        // Only used for the warning on the console manager tab; that fragment is still shown when
        // offline.
        val hasInternet = app.isNetworkAvailable(this)

        return when(tab) {
            R.id.navigation_cm -> {
                if (!hasInternet) {
                    MessageHelper.showLongSnackbar(this, getString(R.string.no_internet_error))
                }

                setupToolbar(binding.toolbar.toolbar, resources.getString(R.string.title_devices), false)

                ConsoleManagerFragment.createInstance()
            }
            R.id.navigation_configure -> {
                setupToolbar(binding.toolbar.toolbar, resources.getString(R.string.title_configure), false)
                LogsFragment.newInstance()
            }
            R.id.navigation_md -> {
                setupToolbar(binding.toolbar.toolbar, resources.getString(R.string.title_device_ports), false)
                ConsoleManagerDevicesFragment.newInstance(null)
            }
            R.id.navigation_notification -> {
                setupToolbar(binding.toolbar.toolbar, resources.getString(R.string.title_notifications), false)
                NotificationListFragment.newInstance()
            }
            R.id.navigation_more -> {
                setupToolbar(binding.toolbar.toolbar, resources.getString(R.string.title_more), false)
                MoreFragment.newInstance()
            }
            else -> {
                ConsoleManagerFragment.createInstance()
            }
        }
    }

    /**
     * Set in onCreate; setNavVisibility and createFragment touch it, so they must not run before
     * that.
     */
    private lateinit var binding: ActivityTabsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTabsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // This title stays only until the first posted tab switch replaces it.
        setupToolbar(binding.toolbar.toolbar, resources.getString(R.string.title_dashboard), false)

        binding.navigation.setOnItemSelectedListener(navItemListener)

        val instance = MQTTManager.getInstance()
        // If getInstance returns null the flag is not set; onDestroy restores it to true.
        instance?.disconnectOnEmpty = false

        // A launch carrying "remote_message" opens the notification tab; any other launch opens
        // the console manager tab.
        if(intent.hasExtra("remote_message")) {
            showNotifications()
        } else {
            selectTab(R.id.navigation_cm)
        }
    }

    private fun showNotifications() {
        if(currentFragment != null && currentFragment is NotificationListFragment) {
            (currentFragment as NotificationListFragment)!!.refresh()
        } else {
            // Keeps the highlighted item in the bar in step with the fragment that selectTab then
            // posts.
            binding.navigation.selectedItemId = R.id.navigation_notification

            selectTab(R.id.navigation_notification)
        }
    }

    override fun onDestroy() {
        // Reset before super so the flag changes even if later teardown fails.
        MQTTManager.getInstance()?.disconnectOnEmpty = true
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.forTag(tag).debug("onNewIntent()--->")

        if(intent.hasExtra("remote_message")) {
            showNotifications()
        } else {
            // Without the extra, the tab is left unchanged and only an open notification list is
            // refreshed.
            if(currentFragment != null && currentFragment is NotificationListFragment) {
                (currentFragment as NotificationListFragment)!!.refresh()
            }
        }
    }

    companion object {
        /**
         * No separator is added, so this gives "com.garlafen.garbevoTabsActivity".
         */
        private val tag = "com.garlafen.garbevo" + TabsActivity::class.java.simpleName
    }

}
