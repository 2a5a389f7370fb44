/*
 * Runs the port search against the remote API and passes the results to a DeviceSearchView.
 * fetchManagedDevices and searchDevices both read the stored access token, cancel any pending
 * search through the single shared searchCall, and enqueue a new call. Each call's callback
 * reports results or errors to the attached view. fetchManagedDevices refills a map owned by the
 * caller, keyed by port, and flags overdue devices, while searchDevices builds a fresh map keyed
 * by running position. attachSearchView must be called first; until then mvpView is null and every
 * result and error is dropped.
 */
package garbevo

import android.content.Context
import android.text.TextUtils
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.DeviceSearchResource
import app.model.ManagedDevice
import app.model.ManagedDeviceSearchResponse
import app.session.SessionPrefs
import app.ui.util.AppUtils
import app.ui.util.TimeFormatter
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.base.RemoteConnectPresenter
import java.util.ArrayList
import java.util.HashMap
import androidx.collection.ArrayMap
import retrofit2.Call
import retrofit2.Response

class DeviceSearchPresenter(private val context: Context) : RemoteConnectPresenter<DeviceSearchView>() {

    /**
     * Set only by attachSearchView; both callbacks reach the view through this field with safe
     * calls.
     */
    private var mvpView: DeviceSearchView? = null
    /**
     * Both search methods use this one field, so starting either kind of search cancels any
     * pending search of either kind.
     */
    private var searchCall: Call<ManagedDeviceSearchResponse>? = null

    fun attachSearchView(mvpView: DeviceSearchView) {
        super.attachView(mvpView)
        this.mvpView = mvpView
    }

    /**
     * Does nothing when no call has been made yet.
     */
    fun cancelRequest() {
        searchCall?.cancel()
    }

    /**
     * Once the response arrives, the contents of consoleManagerManagedDevices are replaced with
     * the results; showDevices is passed to showManagedDevices and also decides whether a 404 may
     * be retried.
     */
    fun fetchManagedDevices(
        deviceResource: DeviceSearchResource,
        consoleManagerManagedDevices: HashMap<String, ManagedDevice>,
        showDevices: Boolean
    ) {

        cancelRequest()
        val accessToken = SessionPrefs.getString(context, "access_token")

        // With no stored token searchCall becomes null, so the earlier call is still cancelled but
        // nothing new is sent and the view hears nothing.
        searchCall = accessToken?.let {
            ApiClient.createService(GarbeVoInterface::class.java).managedDeviceSearch(
                "api/v3/port/search",
                it,
                deviceResource
            )
        }

        searchCall?.enqueue(
            ManagedDevicesCallback(
                consoleManagerManagedDevices,
                this,
                showDevices,
                deviceResource,
                context
            )
        )
    }

    /**
     * Searches the list of ports
     * @param deviceSearchResource
     * @param showPorts passed on to [DeviceSearchView.showPorts]
     * @param startIndex offset used to number the result keys
     */
    fun searchDevices(
        deviceSearchResource: DeviceSearchResource,
        showPorts: Boolean,
        startIndex: Int = deviceSearchResource.offset
    ) {
        cancelRequest()

        val accessToken = SessionPrefs.getString(context, "access_token")

        searchCall = accessToken?.let {
            ApiClient.createService(GarbeVoInterface::class.java).managedDeviceSearch(
                "api/v3/port/search",
                it,
                deviceSearchResource
            )
        }

        searchCall?.enqueue(
            object : BaseCallback<ManagedDeviceSearchResponse?>(
                context,
                false,
                "subscription_md"
            ) {
                override fun onTokenRefreshed() {
                    // After a token refresh the same search is sent again with the original
                    // startIndex, so the keys come out numbered the same way.
                    searchDevices(deviceSearchResource, showPorts, startIndex)
                }

                override fun handleError(throwable: Throwable) {
                    mvpView?.showError(ErrorHandler.getErrorMessage(throwable, context))
                }

                override fun handleFailure(throwable: Throwable) {
                    mvpView?.showError(ErrorHandler.getErrorMessage(throwable, context))
                }

                override fun handleResponse(
                    call: Any?,
                    response: Response<ManagedDeviceSearchResponse?>
                ) {
                    if (response.body() != null) {
                        val body = response.body()
                        val totalResult = body?.totalResult
                        val sortMap = body?.sort
                        // The count reaches the view only when the body carries both totalResult
                        // and sort.
                        if (totalResult != null) {
                            if (sortMap != null) {
                                mvpView?.showDeviceCount(totalResult, sortMap)
                            }
                        }
                        // Keys are one-based positions shifted by startIndex: with startIndex 20
                        // and three results, the keys are "21", "22" and "23".
                        val devices = ArrayMap<String, ManagedDevice>()
                        body?.searchResult?.forEach { device ->
                            devices["" + (devices.size + startIndex + 1)] = device
                        }
                        mvpView?.showPorts(devices, showPorts)
                    }
                }

                override fun handleApiError(
                    call: Call<ManagedDeviceSearchResponse?>,
                    error: ApiError?
                ) {

                    val isPrimSetup =
                        SessionPrefs.getBoolean(context, "com.garlafen.garbevo_is_on_prim_setup_type", false)

                    // A 404 while the prim-setup flag is set leads to one retry with showPorts
                    // true; that retry cannot repeat itself, because its showPorts is already
                    // true.
                    if (error?.status == 404 && isPrimSetup && !showPorts) {
                        searchDevices(deviceSearchResource, true,startIndex)
                        return
                    }

                    if (error != null) {
                        // Only the first extracted message is shown, so an error that yields no
                        // messages shows nothing.
                        error?.extractErrors()?.firstOrNull()?.message?.let { message -> mvpView?.showError(message) }
                    }
                }
            })
    }

    /**
     * Callback for the managed device search; stores the results keyed by port number
     */
    class ManagedDevicesCallback(
        private val devices: HashMap<String, ManagedDevice>, private val presenter: DeviceSearchPresenter,
        private val showDevices: Boolean, private val deviceResource: DeviceSearchResource, context: Context
    ) : BaseCallback<ManagedDeviceSearchResponse?>(context, false, "subscription_md") {

        override fun onTokenRefreshed() {
            // Runs the whole fetch again, which cancels and replaces the presenter's current call.
            presenter.fetchManagedDevices(deviceResource, devices, showDevices)
        }

        override fun handleError(throwable: Throwable) {
            presenter.mvpView?.showError(ErrorHandler.getErrorMessage(throwable, presenter.context))
        }

        override fun handleFailure(throwable: Throwable) {
            presenter.mvpView?.showError(ErrorHandler.getErrorMessage(throwable, presenter.context))
        }

        override fun handleResponse(call: Any?, response: Response<ManagedDeviceSearchResponse?>) {
            if (response.body() != null) {
                val body = response.body()
                // The caller's map is emptied and refilled in place, so the caller sees the new
                // results through its own reference; a null body leaves the map untouched.
                devices.clear()

                body?.searchResult?.forEach {

                    // Two results with the same port number share one key, so only the later one
                    // is kept.
                    val key = "port_" + it.portNumber

                    // A device that is "Up" but has not reported within its update interval plus a minute is overdue
                    if (it.parentDevice != null && !TextUtils.isEmpty(it.parentDevice?.commState)) {
                        if (it.parentDevice?.commState == "Up") {
                            val diff = TimeFormatter.millisSince(it.parentDevice?.lastContacted)
                            var millis: Int? = null
                            // If the interval parses to 300000 ms, the threshold is 360000 ms: a
                            // device last contacted 400000 ms ago becomes Overdue, while one
                            // contacted 300000 ms ago stays Up.
                            it.parentDevice?.attributes?.statusUpdateInterval?.let { interval ->
                                millis = (AppUtils.parseIntervalMillis(interval) + 60000)
                            }
                            if (millis != null) {
                                if (diff > millis!!)
                                    // This changes the parent device object itself, so the model
                                    // given to the view carries the Overdue state.
                                    it.parentDevice?.commState = "Overdue"
                            }
                        }
                    }

                    // Only a Connected port takes on Overdue from its parent; any other status is
                    // left as it is.
                    if (it.parentDevice?.commState == "Overdue" && it.status == "Connected")
                        it.status = "Overdue"

                    devices[key] = it
                }

                presenter.mvpView?.showManagedDevices(devices, showDevices)

            }
        }

        override fun handleApiError(
            call: Call<ManagedDeviceSearchResponse?>,
            error: ApiError?
        ) {

            val isPrimSetup =
                SessionPrefs.getBoolean(presenter.context, "com.garlafen.garbevo_is_on_prim_setup_type", false)

            // Same single 404 retry as in searchDevices, refilling the same caller map.
            if (error?.status == 404 && isPrimSetup && !showDevices) {
                presenter.fetchManagedDevices(deviceResource, devices, true)
                return
            }

            error?.let {
                error?.extractErrors()?.firstOrNull()?.message?.let { message -> presenter.mvpView?.showError(message) }
            }
        }

    }
}
