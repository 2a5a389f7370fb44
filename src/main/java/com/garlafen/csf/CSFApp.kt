/*
 * Application-wide state holder that starts MQTT, connectivity monitoring and crash reporting at
 * launch, keeps a static base URL and runs an inactivity countdown for automatic logout.
 * Connectivity callbacks update a flag, and MQTT loss changes are broadcast on the default event
 * bus. The logout countdown reads its settings from session preferences and reports to one
 * registered TimeoutListener, with warning state shared between the app object and its private
 * timer class. A separate ResumeListener receives a resume callback unless suppression is set.
 */
package com.garlafen.csf

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import com.google.firebase.crashlytics.FirebaseCrashlytics
import connectivity.ConnectivityListener
import connectivity.ConnectivityMonitor
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import app.ui.util.Logger
import mqtt.MQTTManager
import mqtt.MqttEvent
import org.greenrobot.eventbus.EventBus
import app.session.SessionPrefs

class CSFApp : MultiDexApplication(), ConnectivityListener {
    private var internetConnected = false
    @JvmField
    var enabled = false
    private var connectivityMonitor: ConnectivityMonitor? = null
    private var mqttConnectionLost = true
    private var connectionLostAt: Long = 0
    private var activityTimer: CountDownTimer? = null
    private var timeoutListener: TimeoutListener? = null
    private var warningShown = false
    private var resumeListener: ResumeListener? = null
    private var suppressed = false

    override fun onInternetConnectivityChanged(connected: Boolean) {
        this.internetConnected = connected
        Logger.forTag(logTag).debug("onInternetConnectivityChanged()---> " + this.internetConnected)
    }

    override fun onTerminate() {
        super.onTerminate()
        Logger.forTag(logTag).debug("onTerminate--->")
        val timer = this.activityTimer
        if (timer != null) {
            timer.cancel()
            this.activityTimer = null
        }
    }

    val isMqttConnectionLost: Boolean
        get() = this.mqttConnectionLost

    /**
     * Returns false while no monitor has been obtained, which happens when the monitor singleton
     * is null after init.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return this.connectivityMonitor != null && this.connectivityMonitor!!.isNetworkAvailable(
            context
        )
    }

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // Monitor for connectivity.
        MQTTManager.initialize(this)
        // The monitor is initialised and this app registered as its listener only after
        // MQTTManager is set up, so connectivity callbacks can arrive once MQTT exists.
        ConnectivityMonitor.init(this)
        this.connectivityMonitor = ConnectivityMonitor.instance
        if (null != this.connectivityMonitor) {
            this.connectivityMonitor!!.register(this)
        }
        val baseUrl = SessionPrefs.getString(
            applicationContext,
            "com.garlafen.garbevo_base_url"
        )
        Logger.setLoggingDisabled(false)
        // A stored value wins; the fixed default applies only when the preference returns null.
        CSFApp.baseUrl = if (baseUrl != null) baseUrl else "https://api.app.example/"
    }

    override fun onLowMemory() {
        super.onLowMemory()
        val monitor = ConnectivityMonitor.instance
        if (null != monitor) {
            monitor.trimMemory()
        }
    }

    fun setMqttConnectionLost(connectionLost: Boolean) {
        Logger.forTag(logTag).debug("setMQTTConnectionLost()---> $connectionLost")
        this.mqttConnectionLost = connectionLost
        if (connectionLost) {
            // The timestamp is only refreshed on loss, so a later reconnect keeps the time of the
            // last loss.
            this.connectionLostAt = SystemClock.elapsedRealtime()
        }
        val manager = eventBus
        manager?.post(MqttEvent(1002))
    }

    fun cancelActivityTimer() {
        if (this.activityTimer != null) {
            this.activityTimer!!.cancel()
            this.activityTimer = null
        }
    }

    fun startActivityTimer() {
        Logger.forTag(logTag).debug("startActivityTimer---> ")

        // Start timer
        val autoLogoutEnabled = SessionPrefs.getBoolean(
            applicationContext,
            "user_auto_logout",
            false
        )
        // With auto logout off, listeners are told the session was reset and no countdown is
        // created.
        if (!autoLogoutEnabled) {
            warningShown = false
            if (timeoutListener != null) timeoutListener!!.onSessionReset()
            return
        }
        if (this.activityTimer == null) {
            Logger.forTag(logTag).debug("startActivityTimer---> activityTimer is null ")
            warningShown = false
            if (timeoutListener != null) timeoutListener!!.onSessionReset()

            val lastActiveAt = SessionPrefs.getLong(
                applicationContext,
                "user_last_active_at", 0L
            )
            // Elapsed time is measured against the boot-relative clock, so the stored last-active
            // value must come from the same clock for the subtraction to be meaningful.
            val timelapsed = SystemClock.elapsedRealtime() - lastActiveAt
            // Milliseconds
            val autoLogoutTime = SessionPrefs.getLong(
                applicationContext,
                "user_auto_logout_time",
                1800000L
            )
            // Example with the default 1,800,000 ms limit and activity 600,000 ms ago: timeout is
            // 1,200,000 ms, a 1200 second countdown.
            val timeout = autoLogoutTime - timelapsed
            //Check if timeout is already over
            if (timeout <= 0) return
            Logger.forTag(logTag).debug("startActivityTimer---> timeout in sec " + timeout / 1000)

            this.activityTimer = ActivityTimer(timeout, this)
            this.activityTimer!!.start()
        } else {
//The timer has already started
//Restart the timer.
            restartActivityTimer()
        }
    }

    /**
     * Counts down with a tick every 1000 ms and keeps a reference to the app so it can read and
     * change the shared warning flag and listener.
     */
    private class ActivityTimer(private val millis: Long, private val app: CSFApp) :
        CountDownTimer(millis, 1000) {
        override fun onTick(millisRemaining: Long) {
            // The first tick at or under one minute raises the warning; later ticks keep reporting
            // because the flag is already set. Example: 59,500 ms remaining reports 59 seconds.
            if (millisRemaining <= 60000L && !app.isWarningShown) {
                //Send warning at 1 minute time and save flag
                app.setWarningShown(true)
                if (app.timeoutListener != null) app.timeoutListener!!.onTimeLeftTick(millisRemaining / 1000)
            } else if (app.isWarningShown) {
                //update timeout tick on the fly
                if (app.timeoutListener != null) app.timeoutListener!!.onTimeLeftTick(millisRemaining / 1000)
            }
            Logger.forTag(logTag).debug("onTick---> Sec left: " + millisRemaining / 1000)
        }

        /**
         * Clearing the flag before notifying lets the next countdown warn again.
         */
        override fun onFinish() {
            app.setWarningShown(false)
            if (app.timeoutListener != null) app.timeoutListener!!.onSessionTimeout()
        }
    }

    val isWarningShown: Boolean
        get() = this.warningShown

    interface TimeoutListener {
        fun onTimeLeftTick(sec: Long)
        fun onSessionTimeout()
        fun onSessionReset()
    }

    fun setTimeoutListener(listener: TimeoutListener?) {
        this.timeoutListener = listener
    }

    fun restartActivityTimer() {
        cancelActivityTimer()
        startActivityTimer()
    }

    fun setWarningShown(warningShown: Boolean) {
        this.warningShown = warningShown
    }

    interface ResumeListener {
        fun showDevicesAddedAlert()
    }

    fun setResumeListener(listener: ResumeListener?) {
        this.resumeListener = listener
    }

    fun setSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
    }

    /**
     * The alert is shown only when a listener is registered and suppression is off.
     */
    fun notifyResumed() {
        if (resumeListener != null && !suppressed) {
            resumeListener!!.showDevicesAddedAlert()
        }
    }

    companion object {
        private var baseUrl: String? = null
        /**
         * Caches the default event bus on first access so later reads reuse that instance.
         */
        private var cachedManager: EventBus? = null
        /**
         * The class name is appended directly to the prefix with no separator.
         */
        private val logTag: String =
            ("com.example.app" + CSFApp::class.java.simpleName)

        // Lazily fetches and caches the shared event dispatcher
        val eventBus: EventBus?
            get() {
                if (cachedManager == null) {
                    cachedManager = EventBus.getDefault()
                }
                return cachedManager
            }

        fun getBaseUrl(): String? {
            return baseUrl
        }

        fun setBaseUrl(_baseUrl: String?) {
            baseUrl = _baseUrl
        }
    }
}
