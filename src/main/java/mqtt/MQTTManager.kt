/*
 * Keeps one MQTT connection to the broker whose address is stored in the session preferences. It
 * subscribes to user, group, project and per-device status topics, and publishes device commands.
 * connect() creates the Paho Android client from stored ids and the access token. onConnected()
 * then subscribes the user topic, refetches the profile, which subscribes the project and group
 * topics, and resubscribes every stored device status topic. messageArrived routes each message by
 * exact topic, and merges device status into the matching SearchResult in subscriptions. Each
 * device's countdown timer marks it Overdue when messages stop, and failed connects back off
 * through the shared reconnectDelay.
 */
package mqtt

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.TextUtils
import app.consolemanager.PollingState
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.Attributes
import app.model.SearchResult
import app.model.TokenResource
import app.model.TokenResponse
import app.model.UserResource
import app.session.SessionPrefs
import app.ui.util.AppUtils
import app.ui.util.Logger
import app.ui.util.MessageHelper
import app.ui.util.TimeFormatter
import auth.LogoutPresenter
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.data.remote.GarbeVoInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttSecurityException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.google.gson.Gson
import java.security.SecureRandom
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.SocketFactory
import javax.net.ssl.SSLContext

/**
 * Singleton created only through initialize(). The constructor keeps the application context, so
 * the instance can outlive any Activity that called initialize.
 */
class MQTTManager private constructor(context: Context) {

    /**
     * One PollingState per subscribed device status topic, pairing a SearchResult with its status
     * timer. Entries are added only in SubscribeCallback.onSuccess and removed by unsubscribeAll
     * or clearSubscriptions. The copy-on-write list lets loops keep iterating over a snapshot
     * while callbacks add or remove entries.
     */
    val subscriptions: MutableList<PollingState> = CopyOnWriteArrayList<PollingState>()

    /**
     * Null until connect() finds every required id and the server URI in preferences.
     * disconnectClient sets it back to null, so the next connect() builds a new client and rereads
     * those ids.
     */
    private var client : MqttAndroidClient? = null

    private var context: Context
    private var app: CSFApp
    /**
     * Runs ReconnectTimerTask, and so connect(), after the current delay. It is replaced on each
     * scheduling and cancelled by cancelReconnect.
     */
    private var reconnectTimer: Timer? = null
    // Status messages are merged one at a time, in arrival order, so two updates of one device
    // (e.g. two outlets switched together) cannot overwrite each other's change.
    private val payloadDispatcher = Dispatchers.Main
    /**
     * Registered on the client in connect(). Incoming messages, lost connections and automatic
     * reconnects of the client all arrive here.
     */
    private val callback = object : MqttCallbackExtended {
        override fun messageArrived(topic: String, message: MqttMessage) {
            val msg = message.payload.toString(Charsets.UTF_8)
            Logger.forTag(TAG).info("messageArrived()---> " + msg + "topic---> " + topic)

            // The group id is reread on every message because fetchUserProfile may replace it
            // after connecting. The other ids were fixed when the client was created.
            groupId = SessionPrefs.getString(context!!, "user_group_id")

            // These are the three control topics: the user's own topic, the user's group topic and
            // the project-wide topic. Any other topic is telemetry or a device status topic.
            val userIdTopic = String.format("project/%s/%s/%s", projectId, tenantId, userId)
            val groupTopic = String.format("project/%s/%s/%s", projectId, tenantId, groupId)
            val portalTopic = String.format("project/%s/%s", projectId, tenantId)

            // A message on the user topic only triggers a profile refetch; its payload is not
            // read.
            if (topic == userIdTopic) {
                fetchUserProfile()
            } else if (topic == groupTopic) {
                // A payload that is not JSON is printed and ignored, and one without purpose does
                // nothing.
                try {
                    val json = JSONObject(msg)
                    if (json.has("purpose")) {
                        if (json.getString("purpose") == "devices_added") {
                            (context!!.applicationContext as CSFApp).notifyResumed()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (topic == portalTopic) {
                //project topic carrying the auto-logout settings
                try {
                    val json = JSONObject(msg)
                    if (json.has("purpose") && json.has("value")) {
                        if (json.getString("purpose") == "auto_logout") {
                            val values = json.getJSONObject("value")
                            // Everything below, including the activity-timer restart, happens only
                            // when the value object carries autologout_enable.
                            if (values.has("autologout_enable")) {
                                val autoLogoutEnabled = values.getBoolean("autologout_enable")
                                SessionPrefs.putBoolean(context!!, "user_auto_logout", autoLogoutEnabled)
                                if (values.has("timeout")) {
                                    // timeout arrives in seconds and is stored in milliseconds,
                                    // e.g. 900 becomes 900000. Without a timeout key the stored
                                    // limit keeps its old value.
                                    val timeOut = values.optInt("timeout")
                                    SessionPrefs.putLong(context!!, "user_auto_logout_time", (timeOut * 1000).toLong())
                                }

                                if (autoLogoutEnabled) {
                                    // Activity stamps are on the SystemClock.elapsedRealtime
                                    // clock, so the difference is in milliseconds. When no limit
                                    // was ever stored it defaults to 30 minutes, or 1800000 ms.
                                    val lastUpdated = SessionPrefs.getLong(context!!, "user_last_active_at", 0L)
                                    val elapsedTime = SystemClock.elapsedRealtime() - lastUpdated
                                    val timeOutMills = SessionPrefs.getLong(context!!, "user_auto_logout_time", 30 * 60 * 1000L)

                                    // There are three cases. A stamp of 0 starts the clock now. An
                                    // older stamp that exceeds the limit logs out at once, e.g.
                                    // stamp 1000000, now 3000000 and limit 900000 give 2000000
                                    // elapsed. Otherwise the existing stamp is written back
                                    // unchanged.
                                    if(lastUpdated == 0L) {
                                        SessionPrefs.putLong(context!!, "user_last_active_at", SystemClock.elapsedRealtime())
                                    } else if (elapsedTime > timeOutMills) {
                                        if (lastUpdated > 0L && elapsedTime >= timeOutMills) {
                                            LogoutPresenter(context!!).logout()
                                        }
                                    } else {
                                        SessionPrefs.putLong(context!!, "user_last_active_at", lastUpdated)
                                    }
                                } else {
                                    // Disabling clears the stamp, so a later enable takes the
                                    // first branch above and starts counting from that moment.
                                    SessionPrefs.putLong(context!!, "user_last_active_at", 0L)
                                }
                                (context!!.applicationContext as CSFApp).restartActivityTimer()
                            }
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (topic.endsWith("/dgm-bulk/telemetry")){
                // Telemetry is matched by its device topic suffix and forwarded unparsed, together
                // with the message object.
                CSFApp.eventBus?.post(MqttEvent(topic, message))
            } else {
                // Anything else counts as a device status topic. handlePayloadUpdate drops it if
                // no subscription entry has exactly that topic.
                handlePayloadUpdate(topic, message)
            }
        }

        // Flags the connection as lost for the rest of the app and schedules one reconnect through
        // the Timer. Subscriptions are kept, so onConnected can resubscribe them.
        override fun connectionLost(cause: Throwable?) {
            Logger.forTag(TAG).info("connectionLost()---> ")
            app!!.setMqttConnectionLost(true)
            scheduleReconnect()

            if (cause != null) {
                Logger.forTag(TAG).info("connectionLost()---> " + (cause.message ?: ""))
            }
        }

        // Only automatic reconnects call onConnected here. A first connect already reaches it
        // through the listener passed to client.connect, so it does not run twice.
        override fun connectComplete(reconnect: Boolean, serverURI: String) {
            if (reconnect) {
                Logger.forTag(TAG).info("connectComplete()---> reconnected " + serverURI)
                onConnected()
            }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken) {
            Logger.forTag(TAG).info("deliveryComplete()---> " + token.message)
        }
    }
    /**
     * When true, unsubscribeAll disconnects and drops the client as soon as the subscription list
     * is empty.
     */
    var disconnectOnEmpty = false

    /**
     * Keeps only the application context, and casts it to the application class for the
     * connection-state flags.
     */
    init {
        this.context = context.applicationContext
        this.app = this.context.applicationContext as CSFApp
    }

    /**
     * Read from preferences only when connect() creates a client, then used to build every topic
     * and the user name. They are null before that.
     */
    private var projectId : String? = null
    private var tenantId : String? = null
    private var userId : String? = null

    private var groupId: String? = null

    /**
     * Built anew on every connect() call. The password therefore always carries the access token
     * currently stored, including one just saved by refreshAccessToken.
     */
    private fun buildConnectOptions(): MqttConnectOptions {
        val options = MqttConnectOptions()

        // In Paho, 4 selects MQTT 3.1.1. A clean session makes the broker forget subscriptions on
        // disconnect, which is why onConnected subscribes everything again.
        options.mqttVersion = 4
        options.isCleanSession = true
        options.keepAliveInterval = 0    // If set to 0, there is no timeout

        val sslFactory = createSocketFactory()
        options.socketFactory = sslFactory

        options.connectionTimeout = 60          //1 minute
        // The user name embeds project and tenant, e.g. project p1 and tenant t1 give user@p1@t1.
        // The stored access token is the password, and with no token the password stays null.
        val username = "user@$projectId@$tenantId"
        options.userName = username

        var password : CharArray? = null
        val token = SessionPrefs.getString(context!!, "access_token")

        if (token != null) {
            password = token.toCharArray()
        }
        options.password = password

        Logger.forTag(TAG).info("userName--> $username")
        return options
    }

    /**
     * Linear scan that returns the first entry whose SearchResult has exactly this topic. Entries
     * without a SearchResult or with a null topic never match. It routes status payloads.
     */
    private fun findEntryByTopic(topic: String): PollingState? {
        for (polling in subscriptions) {
            val searchResult = polling.searchResult

            if (searchResult != null) {
                val subTopic = searchResult.topic

                if (subTopic == null) continue

                if (subTopic == topic) return polling
            }
        }
        return null
    }

    /**
     * Same exact-topic scan as findEntryByTopic. SubscribeCallback uses it to tell whether a
     * device is already tracked before adding a new PollingState.
     */
    private fun findSubscription(topic: String): PollingState? {
        for (polling in subscriptions) {
            val searchResult = polling.searchResult

            if (searchResult != null) {
                val entryTopic = searchResult.topic

                if (entryTopic == null) continue

                if (entryTopic == topic) return polling
            }
        }
        return null
    }

    /**
     * Returns the stored SearchResult of the first entry with this device id, not its
     * PollingState, or null. Entries with no device id are skipped.
     */
    fun findByDeviceId(deviceId: String): SearchResult? {
        for (polling in subscriptions) {
            val entry = polling.searchResult
            if (entry != null) {
                val entryDeviceId = entry.deviceId

                if (entryDeviceId == null) continue

                if (entryDeviceId == deviceId) return entry
            }
        }
        return null
    }

    /**
     * Runs only with a non-empty access token. On success it saves the profile fields and
     * subscribes the project topic at QoS 1. It then moves the group subscription from the old
     * group id to the new one.
     */
    private fun fetchUserProfile() {
        val token  = SessionPrefs.getString(context!!, "access_token")

        if (!TextUtils.isEmpty(token)) {
            Logger.forTag(TAG).debug("user logged in fetching group permissions")

            val call  = token?.let {
                ApiClient.create(GarbeVoInterface::class.java).getUserProfile(it)
            }

            call?.enqueue(object : BaseCallback<UserResource>(context!!, isVisible = false) {
                override fun handleResponse(data: Any?, response: Response<UserResource>) {
                    val user = response.body()

                    if (user != null) {

                        SessionPrefs.putString(context, "user_id", user.id)
                        SessionPrefs.putString(context, "user_role", user.role)
                        SessionPrefs.putString(context, "tenant_id", user.tenantId)
                        SessionPrefs.putString(context, "portal_id", user.portalId)
                        SessionPrefs.putString(context, "project_id", user.projectId)
                        SessionPrefs.resetNotificationSettings(context)

                        val portalTopic = String.format("project/%s/%s", user.projectId, user.tenantId)
                        // Goes through the singleton, which is this same instance. subscribe()
                        // unsubscribes the topic first, so a refetch on every reconnect leaves a
                        // single subscription.
                        MQTTManager.getInstance()?.subscribe(portalTopic, 1)

                        val groups = user.groups

                        // Only the first group is used. With no groups, the stored group is
                        // cleared. If the first group's permission list is null or empty, nothing
                        // about the group changes.
                        if (groups != null && groups.isNotEmpty()) {
                            val group = groups[0]
                            val id = group.id
                            val name = group.name
                            val permissions = group.permissions

                            if(permissions != null
                                    && permissions.isNotEmpty()) {

                                // The old group topic is unsubscribed before the id is
                                // overwritten, because afterwards its topic can no longer be
                                // built.
                                val oldGroupId = SessionPrefs.getString(context, "user_group_id")

                                if (!TextUtils.isEmpty(oldGroupId)) {
                                    val topic = String.format("project/%s/%s/%s", user.projectId, user.tenantId, oldGroupId)
                                    unsubscribe(topic)
                                }

                                SessionPrefs.putString(context, "user_group_id", id)
                                SessionPrefs.putString(context, "user_group_name", name)

                                val newGroupId = SessionPrefs.getString(context, "user_group_id")
                                val topic = String.format("project/%s/%s/%s", user.projectId,
                                        user.tenantId, newGroupId)


                                subscribe(topic, 0)

                                // Each permission id is stored lowercased as a true flag under its
                                // own key. Flags from earlier profiles are not removed here.
                                for (permission in permissions) {
                                    val key = permission?.permissionId?.lowercase(Locale.getDefault())
                                    SessionPrefs.putBoolean(context, key, true)
                                }

                            }


                        } else {

                            SessionPrefs.clearUserGroup(context)
                        }

                        // Posted only for a non-null body and after every preference write above,
                        // so listeners read the updated profile.
                        CSFApp.eventBus?.post(MqttEvent(1001))
                    }
                }

                override fun handleFailure(t: Throwable) {
                    Logger.forTag(TAG).error(ErrorHandler.getErrorMessage(t, context!!))
                }

                override fun handleApiError(call: Call<UserResource>, error: ApiError?) {
                    val errorMessage = error?.extractErrors()?.firstOrNull()?.message
                    Logger.forTag(TAG).error(errorMessage)
                }

                override fun handleError(error: Throwable) {
                    Logger.forTag(TAG).error(ErrorHandler.getErrorMessage(error, context!!))
                }

                // After a token refresh the whole request repeats, reading the new token from
                // preferences.
                override fun onTokenRefreshed() {
                    fetchUserProfile()
                }
            })
        }
    }

    /**
     * Shared by the first connect and automatic reconnects. It stops any pending reconnect timer,
     * clears the lost flag, subscribes the user topic, refetches the profile and resubscribes each
     * stored device topic.
     */
    private fun onConnected() {
        cancelReconnect()
        app.setMqttConnectionLost(false)
        val topic = String.format("project/%s/%s/%s", projectId, tenantId, userId)
        subscribe(topic, 0)
        fetchUserProfile()
        for (polling in subscriptions) {
            val searchResult = polling.searchResult
            val statusTopic = searchResult?.topic
            if (searchResult != null && !statusTopic.isNullOrEmpty()) {
                try {
                    // SubscribeCallback finds the existing entry by this topic. It restarts that
                    // entry's timer when the device is not Down, instead of adding a second
                    // PollingState.
                    client?.subscribe(statusTopic, 0, null, SubscribeCallback(statusTopic, this, searchResult))
                } catch (ex: MqttException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Called from the connect failure listener with the delay already doubled.
     */
    private fun scheduleReconnectDelayed(delayInMillis: Int) {
        try {
            // A fresh Timer every time: before any lost connection there is none, and after
            // cancelReconnect the old one cannot be reused. A failure to schedule is logged and
            // ignored.
            reconnectTimer?.cancel()
            reconnectTimer = Timer("MQTT Reconnect: " + client?.clientId)
            reconnectTimer!!.schedule(ReconnectTimerTask(), delayInMillis.toLong())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Resets the backoff to 1 second, but only when a timer exists. Before any reconnect was
     * scheduled, the delay keeps its value.
     */
    private fun cancelReconnect() {
        try {
            if (reconnectTimer != null) {
                reconnectTimer!!.cancel()
                reconnectDelay = 1000
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Runs connect() on the Timer's own background thread.
     */
    private inner class ReconnectTimerTask : TimerTask() {
        override fun run() {
            connect()
        }
    }

    /**
     * Exchanges the refresh token for a new token pair and reconnects, and connect() then builds
     * options with the new access token. A non-successful response or a network failure only logs,
     * and no reconnect follows.
     */
    private fun refreshAccessToken() {
        val refreshToken = SessionPrefs.getString(context!!, "refresh_token")
        val resource = TokenResource()
        resource.grantType = "refresh_token"
        resource.refreshToken = refreshToken
        val apiService = ApiClient.create(GarbeVoInterface::class.java)
        apiService.refreshToken(resource).enqueue(object : Callback<TokenResponse> {
            override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                if (response.isSuccessful) {
                    val resource = response.body()
                    val expires = resource?.expiresIn

                    SessionPrefs.putString(context!!, "access_token", resource?.accessToken)
                    SessionPrefs.putString(context!!, "refresh_token", resource?.refreshToken)

                    // Both tokens are written even when the body is null. expires is saved only
                    // when the response carries it.
                    if (expires != null) {
                        SessionPrefs.putLong(context!!, "expires", expires.toLong())
                    }
                    connect()
                }
            }

            override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                Logger.forTag(TAG).logObjectError(t)
            }
        })
    }

    /**
     * Cancels each device's status timer before emptying the list, so no leftover timer later
     * marks a removed device Overdue. Topics on the SearchResult objects are left as they are.
     */
    private fun clearSubscriptions() {
        Logger.forTag(TAG).info("clearConnectionStatusList()---> size " + subscriptions.size)
        for( entry in subscriptions) {
            if(entry.timer != null)
                entry.timer!!.cancel()
        }
        subscriptions.clear()
    }

    /**
     * Order matters. The reconnect timer is cancelled first so it cannot revive the client. Then
     * timers and entries go, and the client disconnects, releases its service resources and is
     * dropped. Any exception skips the remaining steps and is only printed.
     */
    private fun disconnectClient() {
        if (client == null)
            return

        try {
            cancelReconnect()
            app!!.setMqttConnectionLost(true)
            clearSubscriptions()
            client?.disconnect()
            client?.unregisterResources()
            client = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A new SSL context is built for every connect() call.
     */
    private fun createSocketFactory() : SocketFactory {
        // default trust managers verify the broker's certificate
        val ctx = SSLContext.getInstance("SSL")
        ctx.init(null, null, SecureRandom())
        return ctx.socketFactory
    }

    /**
     * Logs the outcome of a publish. The string it carries is the command topic built by
     * sendCommand.
     */
    private class PublishCallback(private val command: String) : IMqttActionListener {
        override fun onSuccess(token: IMqttToken) {
            Logger.forTag(TAG).info("publishToTopic()---> onSuccess  command " + command)
        }

        override fun onFailure(token: IMqttToken, error: Throwable) {
            Logger.forTag(TAG).info("publishToTopic()---> onFailure " + token.exception!!.reasonCode + "command " + command)
        }
    }

    /**
     * Only logs. Entries and timers are removed by the callers of unsubscribe, not here.
     */
    private class UnsubscribeCallback(private val topic: String?) : IMqttActionListener {

        override fun onSuccess(token: IMqttToken) {
            Logger.forTag(TAG).info("unSubscribeTopic()---> onSuccess topic " + topic)
        }

        override fun onFailure(token: IMqttToken, error: Throwable) {
            Logger.forTag(TAG).info("unSubscribeTopic()---> onFailure " + error.localizedMessage + "topic " + topic)
        }
    }

    /**
     * Handles the result of a device status subscription and carries the SearchResult the topic
     * was built for. It is the only place that adds entries to subscriptions.
     */
    private class SubscribeCallback(private val topic: String,
                                    private val manager: MQTTManager,
                                    private val searchResult: SearchResult) : IMqttActionListener {

        override fun onSuccess(token: IMqttToken) {
            Logger.forTag(TAG).info("subscribeToTopic()---> onSuccess topic " + topic)

            var state  = manager.findSubscription(topic)
            // The topic is stored on the SearchResult only once the broker acknowledges it. The
            // last-message time is set to now, so the status timer counts from the subscription,
            // not from an old message.
            searchResult.topic = topic
            searchResult.lastMessageReceivedAt = SystemClock.elapsedRealtime()

            if (state != null) {
                // A device with no comm state, or in state Down, gets no timer here. It starts one
                // when its first status message reaches handlePayloadUpdate.
                if (!TextUtils.isEmpty(searchResult.commState) && searchResult.commState != "Down") {
                    manager.startStatusTimer(state)
                }
            } else {
                state  = PollingState()
                state.searchResult = searchResult

                if (!TextUtils.isEmpty(searchResult.commState) && searchResult.commState != "Down")
                    manager.startStatusTimer(state)

                manager.subscriptions.add(state)
            }
        }

        override fun onFailure(token: IMqttToken, error: Throwable) {
            Logger.forTag(TAG).info("subscribeToTopic()---> onFailure " + token.exception!!.reasonCode + " topic " + topic)

            // Clearing the topic keeps the device out of onConnected's resubscription,
            // unsubscribeAll and the topic lookups. subscribeTo can try again, since no entry was
            // added.
            searchResult.topic = null
        }
    }

    /**
     * Used for the control topics, which are not tracked in subscriptions, so it only logs.
     */
    private class SubscribeLogCallback(private val topic: String) : IMqttActionListener {
        override fun onSuccess(token: IMqttToken) {
            Logger.forTag(TAG).info("subscribeToTopic()---> onSuccess topic " + topic)
        }

        override fun onFailure(token: IMqttToken, error: Throwable) {
            Logger.forTag(TAG).error("subscribeToTopic()---> onFailure " + error.localizedMessage + " topic " + topic)
        }
    }

    /**
     * Called on connection loss. cancelReconnect first resets the delay to 1 second if a timer
     * existed. With no client, nothing is scheduled.
     */
    fun scheduleReconnect() {
        cancelReconnect()

        if (client != null) {
            reconnectTimer = Timer("MQTT Reconnect: " + client?.clientId)
            reconnectTimer!!.schedule(ReconnectTimerTask(), reconnectDelay.toLong())
        }
    }

    /**
     * Synchronized so two callers cannot replace one entry's timer at the same time.
     */
    @Synchronized
    private fun startStatusTimer(pollingState: PollingState) {
        val searchResult = pollingState.searchResult
        val attrModel = searchResult?.attributes
        if (searchResult != null && attrModel != null) {
            val statusInterval = attrModel.statusUpdateInterval
            Logger.forTag(TAG).info("statusUpdateInterval---> " + statusInterval)

            // A missing interval, or one parsed to 0 or less, starts no timer and leaves any
            // existing timer running.
            val intervalMillis = if (statusInterval == null) 0 else AppUtils.parseIntervalMillis(statusInterval)

            if (intervalMillis > 0) {
                // Three missed intervals plus one minute of grace, e.g. an interval of 60000 ms
                // gives 3 * 60000 + 60000 = 240000 ms.
                val timeoutMs = intervalMillis * 3 + 60 * 1000
                val oldTimer = pollingState.timer

                if (oldTimer != null) {
                    oldTimer.cancel()
                    pollingState.timer = null
                    Logger.forTag(TAG).info("CountDownTimer()--> Cancelled old timer")
                }

                // The same timeout serves as both the countdown length and the silence limit
                // checked in onFinish.
                val newTimer = StatusTimer(searchResult, timeoutMs, pollingState, timeoutMs.toLong())
                pollingState.timer = newTimer
                newTimer.start()
            }
        }
    }

    /**
     * Counts down the overdue timeout. The 30-second ticks do nothing; only onFinish acts.
     */
    private class StatusTimer(private val searchResult: SearchResult,
                              private val timeoutMs: Int,
                              private val pollingState: PollingState,
                              millisInFuture: Long) : CountDownTimer(millisInFuture, 30000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Measures the silence since the last status message. While it stays below the
            // timeout, e.g. 100000 ms against 240000 ms, the same timer restarts for another full
            // countdown instead of flagging the device.
            val duration = SystemClock.elapsedRealtime() - searchResult.lastMessageReceivedAt
            Logger.forTag(TAG).info("CountDownTimer()--> " + searchResult.deviceName + " onFinish seconds diff ---> " + duration / 1000)

            if (duration < timeoutMs) {
                if (pollingState.timer != null)
                    pollingState.timer!!.start()

                return
            }

            // Only a device with a known state other than Down turns Overdue. Each managed device
            // follows unless it is Disconnected, and listeners get the updated SearchResult. The
            // timer then stays stopped until a new message or subscription starts one.
            val state = searchResult.commState
            if(state != null && state != "Down") {
                searchResult.commState = "Overdue"
                searchResult.attributes?.managedDevices?.let { deviceMap ->
                    for (key in deviceMap.keys) {
                        val device = deviceMap[key]

                        if (device?.status != "Disconnected") {
                            // Set status to Overdue only if device is not disconnected
                            device?.status = "Overdue"
                        }
                    }
                }
                CSFApp.eventBus?.post(MqttEvent(searchResult))
            }
            return
        }
    }

    /**
     * Returns early when already connected, after posting event 1000. A missing client is created
     * only when project, tenant and user ids and the server URI are all stored; if any is empty,
     * nothing happens.
     */
    @SuppressLint("ApplySharedPref")
    fun connect() {
        if (isConnected()) {
            CSFApp.eventBus?.post(MqttEvent(1000))
            return
        }

        if (client == null) {
            val clientId = MqttClient.generateClientId()
            projectId =  SessionPrefs.getString(context, "project_id")
            tenantId   = SessionPrefs.getString(context, "tenant_id")
            userId    = SessionPrefs.getString(context, "user_id")
            val serverURI = SessionPrefs.getString(context, "com.garlafen.garbevo_mqtt_server")

            if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(tenantId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverURI))
                return

            if (serverURI != null) {
                client = MqttAndroidClient(context, serverURI, clientId)
            }
        }

        // The trace listener and message callback are set on every call, including a retry on an
        // existing client.
        client?.setTraceEnabled(true)
        client?.setTraceCallback(DefaultClientListener())
        client?.setCallback(callback)

        val options = buildConnectOptions()

        try {
            CSFApp.eventBus?.post(MqttEvent(1002))
            client?.connect(options, context, object : IMqttActionListener {
                override fun onSuccess(token: IMqttToken) {
                    Logger.forTag(TAG).info("initMQTTConnection()---> onSuccess")
                    onConnected()
                }

                override fun onFailure(token: IMqttToken, throwable: Throwable) {
                    val exception = token.exception

                    if (exception != null) {
                        Logger.forTag(TAG).info("initMQTTConnection()---> onFailure " + exception)
                        // Backoff doubles the shared delay on each failure and retries, so from
                        // 1000 the retries come after 2000, 4000 and so on up to 128000 ms, seven
                        // in all. Once the delay reaches 128000 the cycle stops. A no-internet
                        // message appears if the network is down, and cancelReconnect resets the
                        // delay to 1000.
                        if (reconnectDelay < 128000) {
                            reconnectDelay *= 2
                            scheduleReconnectDelayed(reconnectDelay)
                        } else {
                            if (!(context!!.applicationContext as CSFApp).isNetworkAvailable(context)) {
                                Logger.forTag(TAG).info("initMQTTConnection()---> onFailure " + "stopReconnectCycle "
                                        + context!!.getString(R.string.no_internet_error))
                                MessageHelper.showLongSnackbar(context!!, context!!.getString(R.string.no_internet_error))
                            }
                            cancelReconnect()
                        }

                        // reason code 4: failed authentication
                        if (exception.reasonCode == 4) {
                            // The token refresh runs alongside the backoff and calls connect()
                            // again when it succeeds.
                            refreshAccessToken()
                        }
                    }
                }
            })

        } catch (ex: Exception) {
            // A synchronous failure of client.connect schedules no retry; it is only logged.
            if(ex is MqttSecurityException) {
                Logger.forTag(TAG).info("initMQTTConnection()---> MqttSecurityException getReasonCode " + ex.reasonCode)
            }
            ex.printStackTrace()
        }
    }

    /**
     * Used for the control topics, and does nothing when not connected. Because of the unsubscribe
     * below, repeated calls for one topic, as on each reconnect, leave a single subscription.
     */
    fun subscribe(topic: String, qos: Int) {
        //make sure we're connected
        if (!isConnected()) {
            Logger.forTag(TAG).info("mqtt not connected--> ")
            return
        }
        //unsubscribe any potential previous subscription for the same topic
        unsubscribe(topic)
        Logger.forTag(TAG).info("topic--> $topic")

        try {
            client?.subscribe(topic, qos, null, SubscribeLogCallback(topic))
        } catch (ex: MqttException) {
            ex.printStackTrace()
        }
    }

    /**
     * Subscribes a device's status topic unless an entry with the same non-empty device id exists.
     * For such an entry without a timer, the timer is started instead. The entry itself is added
     * only when the broker confirms, in SubscribeCallback.
     */
    fun subscribeTo(searchResult: SearchResult) {
        if (!isConnected()) {
            Logger.forTag(TAG).info("mqtt not connected--> ")
            return
        }

        //don't do anything if already subscribed
        for (polling in subscriptions) {

            val subscribedTopic = polling.searchResult

            if (!TextUtils.isEmpty(subscribedTopic?.deviceId) && !TextUtils.isEmpty(searchResult.deviceId) && subscribedTopic?.deviceId == searchResult.deviceId) {
                Logger.forTag(TAG).info(searchResult.deviceName + " already subscribed--> ")
                if (polling.timer == null)
                    startStatusTimer(polling)
                return
            }
        }

        // E.g. project p1, tenant t1 and device d7 give project/p1/t1/d7/status, the topic later
        // matched by findEntryByTopic.
        val topic = String.format("project/%s/%s/%s/status", projectId, tenantId, searchResult.deviceId)
        Logger.forTag(TAG).info("topic--> $topic")

        try {
            client?.subscribe(topic, 0, null, SubscribeCallback(topic, this, searchResult))
        } catch (ex: MqttException) {
            ex.printStackTrace()
        }
    }

    /**
     * unsubscribe
     */
    fun unsubscribeAll() {
        Logger.forTag(TAG).info("unSubscribeAllTopics()---> size " + subscriptions.size)
        // With disconnectOnEmpty set, an already empty list tears the client down at once.
        if (subscriptions.isEmpty() && disconnectOnEmpty) {
            disconnectClient()
            return
        }

        // Only entries that have a topic are unsubscribed, stopped and removed, so entries whose
        // subscription failed remain. Removing inside the loop is allowed because the list
        // iterates over a snapshot.
        for (entry in subscriptions) {
            val topic = entry.searchResult?.topic
            Logger.forTag(TAG).info("unSubscribeAllTopics()---> topic " + topic)
            if (!topic.isNullOrEmpty()) {
                unsubscribe(topic)

                val subTopic = entry.searchResult?.topic

                if (subTopic == topic) {
                    if (entry.timer != null) {
                        entry.timer!!.cancel()
                        Logger.forTag(TAG).info("unSubscribeTopic()---> timer cancelled")
                    }
                }

                entry.searchResult?.topic = null
                val removed = subscriptions.remove(entry)
                Logger.forTag(TAG).info("unSubscribeAllTopics()---> onSuccess removed" + removed)

                // Checked after each removal, so the client disconnects right after the last entry
                // goes.
                if (disconnectOnEmpty && subscriptions.isEmpty()) {
                    disconnectClient()
                }
            }
        }
    }

    /**
     * Asynchronous: the outcome only reaches UnsubscribeCallback's log. A null topic or a missing
     * connection does nothing.
     */
    fun unsubscribe(topic: String?) {
        try {
            if (!isConnected()) {
                Logger.forTag(TAG).info("mqtt not connected--> ")
                return
            }

            val token = if (topic != null) client?.unsubscribe(topic) else null
            token?.actionCallback = UnsubscribeCallback(topic)
        } catch (ex: MqttException) {
            ex.printStackTrace()
        }
    }

    /**
     * For an IllegalArgumentException whose message is Invalid ClientHandle, the tracked entries
     * and their timers are dropped. Any caught IllegalArgumentException reports not connected.
     */
    fun isConnected(): Boolean {
        if (client != null) {
            try{
                val isConnected = client?.isConnected
                Logger.forTag(TAG).error("isAlreadyConnected()--->isConnected---> $isConnected")
                return isConnected == true
            } catch (error: IllegalArgumentException) {
                if (error.message.equals("Invalid ClientHandle", true)) {
                    clearSubscriptions()
                }
                Logger.forTag(TAG).error("isAlreadyConnected()--->Exception " + (error.localizedMessage ?: ""))
                error.printStackTrace()
            }

        } else {
            Logger.forTag(TAG).error("isAlreadyConnected()--->client is null ")
        }

        return false
    }

    /**
     * Replaces the managed-device map of each stored entry that has this device id with the map of
     * the given result.
     */
    fun updateDeviceInfo(searchResult: SearchResult) {
        for (polling in subscriptions) {
            val deviceInfo = polling.searchResult

            if (deviceInfo != null && deviceInfo.deviceId == searchResult.deviceId) {
                deviceInfo.attributes?.managedDevices = searchResult.attributes?.managedDevices
            }
        }
    }

    /**
     * Publishes the payload as UTF-8 to the device's cmd topic; a null deviceId is formatted as
     * the text null. When not connected, the user sees a snackbar and nothing is sent.
     */
    fun sendCommand(deviceId: String?, data: String) {
        if (!isConnected()) {
            MessageHelper.showLongSnackbar(context, context!!.getString(R.string.no_mqtt_connection))
            return
        }

        val topic = String.format("project/%s/%s/%s/cmd", projectId, tenantId, deviceId)
        Logger.forTag(TAG).info("command--> $topic")
        try {
            val message = MqttMessage()
            message.payload = data.toByteArray(Charsets.UTF_8)

            val token: IMqttDeliveryToken? = client?.publish(topic, message)

            token?.actionCallback = PublishCallback(topic)

        } catch (ex: MqttException) {
            System.err.println("Error Publishing: " + ex.message)
            ex.printStackTrace()
        }

    }

    /**
     * Handles each status message on the main dispatcher. It copies top-level fields, merges the
     * attributes into the stored model and refreshes the receive time. Overdue managed devices
     * revert to Connected, then the timer restarts and the updated result is posted.
     */
    private fun handlePayloadUpdate(topic: String, message: MqttMessage) {
        // Parsing runs on the Main dispatcher, the same thread as StatusTimer and updateDeviceInfo.
        CoroutineScope(payloadDispatcher).launch {
            try {
                val entry = findEntryByTopic(topic)

                if (entry != null) {
                    val searchResult = entry.searchResult

                    if(searchResult != null) {
                        try {
                            val messageString = message.payload.toString(Charsets.UTF_8)
                            val jsonObject = JSONObject(messageString)

                            // Fields absent from the message keep their stored values, except
                            // last_contacted, which falls back to the current time, formatted.
                            if (jsonObject.has("comm_state")) {
                                val commState = jsonObject.optString("comm_state")
                                searchResult.commState = commState
                            }

                            if (jsonObject.has("device_name")) {
                                val deviceName = jsonObject.optString("device_name")
                                searchResult.deviceName = deviceName
                            }

                            if (jsonObject.has("last_contacted")) {
                                val lastContacted = jsonObject.optString("last_contacted")
                                searchResult.lastContacted = lastContacted
                            } else {
                                searchResult.lastContacted = TimeFormatter.format(System.currentTimeMillis())
                            }

                            // A JSON error below stops the merge but keeps the fields already set
                            // above. The raw message, receive time and timer restart still follow.
                            if (jsonObject.has("attributes")) {
                                val attributes = jsonObject.optJSONObject("attributes")
                                val attrKeys = attributes?.keys()

                                if (attributes != null && attrKeys != null && attrKeys.hasNext()) {
                                    // convert persisted model into json object
                                    val serializedJson = Gson().toJson(searchResult.attributes)
                                    val payloadJson = JSONObject(serializedJson)

                                    // compare attr model json keys
                                    while (attrKeys.hasNext()) {
                                        val attrKey = attrKeys.next()

                                        // The incoming key outlets is merged into the stored key
                                        // outlet, field by field. Only outlets already present in
                                        // the stored JSON get values, e.g. stored 1 {state: off,
                                        // name: A} plus incoming 1 {state: on} gives {state: on,
                                        // name: A}. Unknown outlets are dropped.
                                        if(attrKey == "outlets") {
                                            val outlets     = attributes.optJSONObject(attrKey)
                                            val outletKeys  = outlets?.keys()
                                            val outletJson  = payloadJson.optJSONObject("outlet")

                                            if(outletKeys != null) {
                                                while (outletKeys.hasNext()) {
                                                    val outletKey   = outletKeys.next()
                                                    val outlet      = outlets?.optJSONObject(outletKey)
                                                    val availableKeys = outlet?.keys()
                                                    val node        = outletJson?.optJSONObject(outletKey)

                                                    if(availableKeys != null) {
                                                        while (availableKeys.hasNext()) {
                                                            val availableKey = availableKeys.next()
                                                            val value = outlet?.opt(availableKey)

                                                            node?.put(availableKey, value)
                                                        }
                                                    }
                                                }
                                            }


                                        } else if (attrKey == "device_port") {
                                            // device_port uses the same field-level merge under
                                            // the same key on both sides, and ports missing from
                                            // the stored JSON are skipped.
                                            val ports       = attributes.optJSONObject(attrKey)
                                            val portKeys    = ports!!.keys()
                                            val portJson    = payloadJson.optJSONObject(attrKey)

                                            while (portKeys.hasNext()) {
                                                val portKey = portKeys.next()
                                                val port = ports.optJSONObject(portKey)
                                                val availableKeys = port?.keys()
                                                val node = portJson?.optJSONObject(portKey)

                                                if (node != null && availableKeys != null) {
                                                    while (availableKeys.hasNext()) {
                                                        val availableKey = availableKeys.next()
                                                        val value = port.opt(availableKey)

                                                        node.put(availableKey, value)
                                                    }
                                                }
                                            }
                                        } else {
                                            // Any other attribute replaces the stored value whole,
                                            // nested objects included.
                                            val value = attributes.opt(attrKey)
                                            payloadJson.put(attrKey, value)
                                        }
                                    }

                                    // The merged JSON is read back into a new Attributes model.
                                    // The old model is replaced only when the incoming attributes
                                    // object had at least one key.
                                    val model = Gson().fromJson(payloadJson.toString(), Attributes::class.java)
                                    searchResult.attributes = model
                                }
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }

                        // The raw payload is kept even when it was not valid JSON.
                        searchResult.mqttMessage = message.payload.toString(Charsets.UTF_8)
                        // StatusTimer.onFinish measures silence against this receive time.
                        searchResult.lastMessageReceivedAt = SystemClock.elapsedRealtime()

                        if(searchResult.attributes != null
                                && searchResult.attributes?.managedDevices != null) {

                            // Any message counts as a sign of life: each managed device marked
                            // Overdue returns to Connected, while Disconnected devices stay as
                            // they are.
                            for (key in searchResult.attributes?.managedDevices!!.keys) {
                                val device = searchResult.attributes?.managedDevices!![key]
                                if(device != null && device.status == "Overdue") {

                                    // Set Overdue device status to connected
                                    device.status = "Connected"
                                }
                            }
                        }

                    }
                }

                // startStatusTimer builds a CountDownTimer, which needs a thread with a Looper, as
                // Main has. The event is posted after the timer restarts.
                try {
                    // A message on a topic with no entry restarts nothing and posts nothing.
                    if (entry != null) {
                        startStatusTimer(entry)
                        CSFApp.eventBus?.post(MqttEvent(entry.searchResult))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Holds the process-wide instance and the backoff delay, which lives here so every connect
     * attempt shares it.
     */
    companion object {

        /**
         * The instance keeps only the application context captured in init.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: MQTTManager? = null
        private val TAG = "com.example.garbevo" + MQTTManager::class.java.simpleName

        /**
         * Backoff delay in milliseconds. Each failed connect doubles it until it reaches 128000,
         * and cancelReconnect resets it to 1000.
         */
        private var reconnectDelay = 1000

        /**
         * Creates the instance on the first call only. Later calls, with any context, are ignored.
         */
        fun initialize(context: Context) {
            if (getInstance() == null)
                instance = MQTTManager(context)
        }

        /**
         * Null until initialize() has run.
         */
        fun getInstance(): MQTTManager? = instance
    }
}
