/*
 * Base for the app's activities that tracks user inactivity and drives session timeout and logout.
 * Touch events, and back presses when auto logout is on, store the last active time in session
 * prefs and restart the application's inactivity timer, unless a timeout warning is already up.
 * The application calls back through the timeout listener methods: ticks build and then refresh a
 * countdown dialog, and either a timeout or the log-out button asks the logout presenter to log
 * out. A successful logout replaces the task with the login screen. onResume registers the screen
 * as the timeout and resume listener, compares idle time with the stored limit, and reconnects
 * MQTT if the connection was lost.
 */
package app.base

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.consolemanager.ConsoleManagerFragment
import app.session.SessionPrefs
import app.ui.util.AlertDialogs
import app.ui.util.AppUtils
import app.ui.util.Logger
import app.ui.util.MessageHelper
import auth.LogoutPresenter
import auth.LogoutView
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.data.local.SecurePreferences
import com.garlafen.csf.ui.activity.LoginActivity
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.csf.ui.consolemanager.ConsoleManagerDetailActivity
import com.garlafen.csf.ui.consolemanager.manageddevices.ManagedDeviceDetailActivity
import com.garlafen.csf.ui.consolemanager.manageddevices.ManagedDevicesActivity
import com.garlafen.csf.ui.consolemanager.outlets.PowerOutletDetailActivity
import com.garlafen.csf.ui.consolemanager.outlets.PowerOutletsActivity
import com.garlafen.csf.ui.consolemanager.properties.PropertiesActivity
import com.garlafen.csf.ui.consolemanager.telemetry.TelemetryActivity
import com.garlafen.csf.ui.consolemanager.telemetry.TelemetryDetailsActivity
import com.garlafen.csf.ui.custom.CustomFontTextView
import garbevo.ConsoleManagerDevicesFragment
import mqtt.MQTTManager
import mqtt.MqttEvent
import java.util.concurrent.atomic.AtomicLong

/**
 * Super class for activities
 */
open class BaseActivity : AppCompatActivity, CSFApp.TimeoutListener, LogoutView,
        CSFApp.ResumeListener {

    /**
     * Per-instance id, restored from saved state so a recreated activity keeps its number; a new
     * instance takes the next value from the shared counter.
     */
    private var activityId: Long = 0

    /**
     * Casts the application object, so every host process must run CSFApp as its application class
     * or this throws.
     */
    val app: CSFApp
        get() = application as CSFApp

    /**
     * Built once in onCreate; while it is still null, toggleLoadingDialog does nothing.
     */
    private var loadingDialog: AlertDialog? = null


    protected lateinit var securePreferences: SecurePreferences
    /**
     * Null means no warning has been built. The first tick builds it, and later ticks only refresh
     * it while it is showing. Nulling it lets the next warning period build a new dialog.
     */
    private var sessionTimeOutDialog: AlertDialog? = null
    /**
     * These views are assigned only when the warning dialog is inflated; refreshing reads them
     * only after a dialog exists.
     */
    private lateinit var timeLeftTv: CustomFontTextView
    private lateinit var timeLeftProgress: ProgressBar
    /**
     * Created in onCreate; the null-safe calls skip logout requests made before that.
     */
    private var sessionManager: LogoutPresenter? = null

    constructor()

    /**
     * The dialog is not cancelable, so back presses cannot close it; only
     * toggleLoadingDialog(false) dismisses it.
     */
    private fun createLoadingDialog() {
        if (loadingDialog == null) {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setCancelable(false)
            dialogBuilder.setView(R.layout.layout_loading_dialog)
            loadingDialog = dialogBuilder.create()
        }
    }

    /**
     * A null or empty title falls back to the app name. The action bar settings are applied only
     * if setSupportActionBar produced one.
     */
    protected fun setupToolbar(toolbar: Toolbar, toolbarName: String?, homeEnabled: Boolean) {
        if (TextUtils.isEmpty(toolbarName)) {
            toolbar.setTitle(R.string.app_name)
        } else {
            toolbar.title = toolbarName
        }
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(homeEnabled)
            actionBar.elevation = 18.0f
        }
    }

    /**
     * Same as setupToolbar, but also replaces the up arrow with the given drawable resource.
     */
    protected fun setupToolbarWithIcon(toolbar: Toolbar, toolbarName: String?, homeEnabled: Boolean,
                                       drawable: Int) {
        if (TextUtils.isEmpty(toolbarName)) {
            toolbar.setTitle(R.string.app_name)
        } else {
            toolbar.title = toolbarName
        }
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(homeEnabled)
            actionBar.setHomeAsUpIndicator(drawable)
            actionBar.elevation = 18.0f
        }
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    protected fun focusAndShowKeyboard(view: View) {
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

    }

    /**
     * API 30 and above hide the status bar through the insets controller; older versions use the
     * deprecated fullscreen window flag.
     */
    fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is shown on a closing window. Hiding
     * dismisses only a dialog that is showing.
     */
    fun toggleLoadingDialog(show: Boolean) {
        if (loadingDialog != null && !isFinishing) {
            if (show) {
                loadingDialog!!.show()
            } else if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }

    @Override
    override fun showMessage(message: String) {
        MessageHelper.showSnackbar(this, message)
    }

    @Override
    override fun onLogoutSuccess() {
        val dispatcherIntent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK makes the login screen the only activity in a fresh
        // task, so back cannot return to screens from the ended session.
        dispatcherIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(dispatcherIntent)
        finish()
    }

    @Override
    override fun onSessionTimeout() {
        // Session expired: log out
        sessionManager?.logout()
    }

    @Override
    override fun onSessionReset() {
        // Dismisses and forgets the warning only if it is currently showing; a built but hidden
        // dialog stays referenced.
        if (sessionTimeOutDialog != null) {
            if (sessionTimeOutDialog!!.isShowing) {
                sessionTimeOutDialog?.dismiss()
                sessionTimeOutDialog = null
            }
        }
    }

    @Override
    override fun onTimeLeftTick(timeLeft: Long) {
        try {
            val msgTimeOut = getString(R.string.session_out_am)
            val message = msgTimeOut.format(60)
            if (sessionTimeOutDialog == null) {
                @SuppressLint("InflateParams") val dialogView = layoutInflater.inflate(
                        R.layout.layout_session_time_out, null,
                        false)
                // The non-null assertions throw if the layout lacks these views; the catch below
                // swallows that.
                timeLeftTv = dialogView.findViewById<CustomFontTextView>(R.id.tv_seconds)!!
                timeLeftProgress = dialogView.findViewById<ProgressBar>(R.id.pb_time_left)!!
                timeLeftProgress.max = 60
                val secondsLeftMessage = getString(R.string.seconds_left)
                timeLeftTv.text = secondsLeftMessage.format(timeLeft)
                sessionTimeOutDialog = AlertDialogs.createDialog(this, dialogView,
                        getString(R.string.session_out_at),
                        message, getString(R.string.btn_stay_logged_in),
                        getString(R.string.btn_logout_now)
                ) { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_NEGATIVE -> {
                            // Log out immediately: cancel the timer so the timeout warning is not shown anymore
                            app.cancelActivityTimer()
                            sessionManager?.logout()
                        }
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Stay logged in and start the timer again. The last active time is reset to now, to re-affirm that the
                            // user was indeed active at this point
                            // Clearing the warning-shown flag
                            app.setWarningShown(false)
                            // The warning flag is cleared first, because updateActivityTimer
                            // ignores calls while it is set. Nulling the dialog lets the next
                            // warning build a new one.
                            sessionTimeOutDialog = null
                            updateActivityTimer(SystemClock.elapsedRealtime())
                        }
                    }
                }
                sessionTimeOutDialog?.show()
            } else if (sessionTimeOutDialog!!.isShowing) {
                val secondsLeftMessage = getString(R.string.seconds_left)
                timeLeftTv.text = secondsLeftMessage.format(timeLeft)
                timeLeftProgress.progress = 60 - timeLeft.toInt()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getAndIncrement gives the first new activity in the process 0 and the next 1.
        activityId = savedInstanceState?.getLong(KEY_ACTIVITY_ID) ?: ACTIVITY_ID_COUNTER.getAndIncrement()

        val oldToken = SessionPrefs.getString(applicationContext,
                "fcm_token")
        val token = SessionPrefs.getString(applicationContext,
                "refreshed_fcm_token")

        val baseUrl = SessionPrefs.getString(applicationContext,
                "com.garlafen.garbevo_base_url")

        // Protected, so subclasses use the secure store opened here.
        securePreferences = SecurePreferences(app,
                "com.garlafen.garbevo_secure",
                "SECURE_PREFERENCES_SECRET_PLACEHOLDER", true)

        // The presenter gets this activity as its view; onLogoutSuccess and showMessage implement
        // that view.
        sessionManager = LogoutPresenter(this)
        sessionManager?.attachView(this)

        val pkgName = applicationInfo.packageName

        Logger.forTag(TAG).info("getApplicationInfo()---> packageName: $pkgName")

        // The tokens and base URL are used only for this check, which logs when all three are set
        // and the refreshed token differs from the old one.
        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(oldToken) && !TextUtils.isEmpty(
                        token)) {
            if (oldToken != token) {
                Logger.forTag(TAG).info("onTokenRefresh()---> changed")
            }
        }

        createLoadingDialog()
    }

    @Override
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Logger.forTag(TAG).info("dispatchTouchEvent()---> MotionEvent: ${AppUtils.getMotionActionName(ev.action)}")

        // Every event counts as activity, including moves, so a single gesture restarts the timer
        // many times. The login screen is excluded because there is no session to keep alive.
        if (this !is LoginActivity) {
            updateActivityTimer(SystemClock.elapsedRealtime())
        } else {
            Logger.forTag(TAG).info("dispatchTouchEvent()---> LoginActivity no need to track touch event")
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Does nothing while the warning is shown, so touching the screen behind the dialog cannot
     * extend the session; the user has to press a dialog button. Times are elapsedRealtime values,
     * which onResume compares against.
     */
    private fun updateActivityTimer(elapsedRealtime: Long) {
        if (!app.isWarningShown) {
            Logger.forTag(TAG).info(
                    "updateActivityTimer()---> activeAt: $elapsedRealtime")
            // Remember when the user was last active
            SessionPrefs.putLong(this, "user_last_active_at",
                    elapsedRealtime)
            // Restart the inactivity timer
            app.startActivityTimer()
        }
    }

    @Override
    override fun onDestroy() {
        // Only the tabs screen stops the timer when destroyed; destroying any other screen leaves
        // it running.
        if (this is TabsActivity) {
            // Dismiss the timeout dialog and stop the activity timer along with the main screen
            onSessionReset()
            app.cancelActivityTimer()
        }
        super.onDestroy()
    }

    @Override
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val isAutoLogout = SessionPrefs.getBoolean(applicationContext,
                "user_auto_logout", false)
        Logger.forTag(TAG).info("onKeyDown()--->")
        // Only the back key's down action counts, and only when auto logout is on.
        if (isAutoLogout && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // With auto logout enabled, a back press counts as user activity
            if (this !is LoginActivity && this !is TabsActivity) {
                updateActivityTimer(SystemClock.elapsedRealtime())
            } else {
                Logger.forTag(TAG).info("onKeyDown()---> LoginActivity TabsActivity no need to track back button")
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Override
    open override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up button is treated as a back press. The super result is still returned, so
        // it also reports whether the item was handled.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    @Override
    override fun onResume() {
        super.onResume()

        // The login screen returns here, so it registers no listeners, runs no idle check and does
        // not reconnect MQTT.
        if (this is LoginActivity) {
            Logger.forTag(TAG).info("onResume()---> LoginActivity no need to try MQTT connection")
            return
        }

        val isAutoLogout = SessionPrefs.getBoolean(applicationContext,
                "user_auto_logout", false)

        // The screen in front hears the timer even when auto logout is switched on later (MQTT).
        app.setTimeoutListener(this)
        // With the default limit of 1,800,000 ms and a stored time of 100,000, resuming at
        // 1,000,000 gives a diff of 900,000 and keeps the session, while resuming at 2,000,000
        // gives 1,900,000 and logs out. A stored value of 0 means nothing was recorded yet.
        if (isAutoLogout) {
            val activeAt = SessionPrefs.getLong(applicationContext,
                    "user_last_active_at", 0)
            val now = SystemClock.elapsedRealtime()
            val diff = now - activeAt
            val logoutTime = SessionPrefs.getLong(applicationContext,
                    "user_auto_logout_time",
                    1800000L)
            if (activeAt == 0L) {
                // Setting last active time on startup so that if user keeps the app idle from the start, he
                // still gets kicked out
                updateActivityTimer(SystemClock.elapsedRealtime())
            } else if (diff <= logoutTime) {
                // The old timestamp is stored again rather than now, so coming back to a screen
                // does not count as user activity.
                updateActivityTimer(activeAt)
            } else if (activeAt > 0 && diff >= logoutTime) {
                sessionManager?.logout()
            }
        }

        // Check for MQTT connection if it was disconnected
        if (app.isMqttConnectionLost) {
            Logger.forTag(TAG).info(
                    "onResume()---> initMQTTConnection from BaseActivity bcz no mqtt connection")
            // If the manager instance is null, no reconnect is attempted.
            MQTTManager.getInstance()?.connect()
        }

        // Registered after the timeout listener, so each resumed screen replaces the previous
        // screen as the target of both callbacks.
        app.setResumeListener(this)
    }

    @Override
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the id across recreation; onCreate reads it back.
        outState.putLong(KEY_ACTIVITY_ID, activityId)
    }

    @Override
    override fun showDevicesAddedAlert() {
        val isTabsActivity = this@BaseActivity is TabsActivity
        var isDeviceMainScreen = false
        val isDetailScreens = this@BaseActivity is ManagedDevicesActivity ||
                this@BaseActivity is ManagedDeviceDetailActivity ||
                this@BaseActivity is PowerOutletDetailActivity ||
                this@BaseActivity is PowerOutletsActivity ||
                this@BaseActivity is PropertiesActivity ||
                this@BaseActivity is ConsoleManagerDetailActivity ||
                this@BaseActivity is TelemetryActivity ||
                this@BaseActivity is TelemetryDetailsActivity
        var showDevicesAddedAlert = false
        if (isTabsActivity) {
            val tabsActivity = this@BaseActivity as TabsActivity
            val currentFragment = tabsActivity.getCurrentFragment()
            isDeviceMainScreen = currentFragment is ConsoleManagerFragment ||
                    currentFragment is ConsoleManagerDevicesFragment
            showDevicesAddedAlert = isDeviceMainScreen

        } else if (isDetailScreens) {
            showDevicesAddedAlert = true
        }
        Logger.forTag(TAG).info("showDevicesAddedAlert()---> $showDevicesAddedAlert")
        if (showDevicesAddedAlert) {
            app.setSuppressed(true)
            AlertDialogs.showTwoButtonDialog(this, getString(R.string.new_devices_added_alert),
                    null, R.string.btn_refresh, R.string.btn_cancel) { _, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        CSFApp.eventBus?.post(MqttEvent(1003))
                    }
                }
                app.setSuppressed(false)
            }
        }
    }

    companion object {
        private val TAG = "com.garlafen.garbevo" + BaseActivity::class.java.simpleName
        /**
         * Shared by every instance in the process and atomic, so activities created on different
         * threads still get distinct ids.
         */
        private val ACTIVITY_ID_COUNTER = AtomicLong(0)
        private const val KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID"
    }
}
