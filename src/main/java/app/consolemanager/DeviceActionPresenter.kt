/*
 * Runs the device console's network calls and pushes their outcomes to the attached
 * SearchResultView. Each public action reads the access token from SessionPrefs, builds a
 * GarbeVoInterface call through ApiClient and enqueues it with a BaseCallback. That callback's
 * handlers turn response bodies into view updates and turn errors into showError messages. attach
 * must run before results can reach a view, since every callback writes through the view field.
 * Only the device search is kept in currentCall, so it alone can be cancelled, and each
 * onTokenRefreshed override repeats its own action with the same arguments.
 */
package app.consolemanager

import android.content.Context
import app.devicegroup.DeviceTagsResponse
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.DeviceSearchResource
import app.model.DeviceSearchResponse
import app.model.JobGroupCreateResource
import app.model.JobGroupNotifyResource
import app.session.SessionPrefs
import app.ui.util.AppUtils
import app.ui.util.Logger
import app.ui.util.TimeFormatter
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.base.RemoteConnectPresenter
import kotlin.math.ceil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class DeviceActionPresenter(private val context: Context) :
    RemoteConnectPresenter<SearchResultView>() {


    /**
     * Kept alongside the base class's attached view; callbacks read this field when they are
     * delivered, so while it is null their results are dropped without notice.
     */
    private var view: SearchResultView? = null
    /**
     * Latest search call, replaced on every searchDevices run and set to null when that run could
     * not build a call.
     */
    private var currentCall: Call<DeviceSearchResponse>? = null

    fun attach(mvpView: SearchResultView) {
        super.attachView(mvpView)
        view = mvpView
    }

    /**
     * Only touches the most recent search; reboot, shutdown and tag calls are never stored, so
     * they cannot be cancelled here.
     */
    fun cancelSearch() {
        currentCall?.cancel()
    }

    /**
     * Cancels any earlier search before issuing a new one, and reloads the tag list on every run.
     * When the resource or the stored token is null, nothing is sent and the view is not told.
     */
    fun searchDevices(deviceSearchResource: DeviceSearchResource?) {
        cancelSearch()
        loadDeviceTags()
        val loginAuth = SessionPrefs.getString(context, "access_token")
        val call =
            if (deviceSearchResource != null && loginAuth != null)
                ApiClient.create(GarbeVoInterface::class.java)
                    .deviceSearch(loginAuth, deviceSearchResource)
            else null

        // Stored even when null, so a later cancelSearch finds nothing to cancel.
        currentCall = call

        call?.enqueue(object : BaseCallback<DeviceSearchResponse>(context, false) {
            override fun handleResponse(
                call: Any?,
                response: Response<DeviceSearchResponse>
            ) {
                val searchResponse = response.body()
                if (searchResponse != null) {
                    val totalPages = ceil(searchResponse.totalResults / 50.0).toInt()
                    view?.showResultCount(searchResponse.totalResults)
                    val results = searchResponse.searchResults
                    if (results != null) {
                        for(item in results) {
                            // Only devices reported as "Up" are checked; a device whose attributes
                            // lack a statusUpdateInterval keeps its state because interval stays
                            // null.
                            if(item.commState == "Up") {
                                val diffInSec = TimeFormatter.millisSince(item.lastContacted)
                                var interval: Int? = null
                                item.attributes?.statusUpdateInterval?.let {
                                    // A margin of 60000 is added to the parsed interval: a parsed
                                    // value of 300000 gives a threshold of 360000, so a value of
                                    // 400000 from millisSince marks the device "Overdue".
                                    interval = AppUtils.parseIntervalMillis(it) + 60000
                                }

                                interval?.let {
                                    if(diffInSec > it) {
                                        Logger.forTag(TAG).info("diff in sec ---> ${(diffInSec/1000)}")
                                        Logger.forTag(TAG).info("interval in sec ---> ${(it/1000)}")
                                        // The item is changed in place before showResults, so the
                                        // view sees the adjusted state instead of the one the
                                        // server sent.
                                        item.commState = "Overdue"
                                    }
                                }
                            }
                        }

                        // Skipped when the body or its searchResults is null, so the view keeps
                        // whatever it showed before.
                        view?.showResults(results)
                    }
                }
            }

            override fun handleFailure(throwable: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun handleApiError(
                call: Call<DeviceSearchResponse>,
                error: ApiError?
            ) {
                // Only the first extracted error's message is shown; with no errors or no message,
                // the view receives nothing.
                error?.extractErrors()?.firstOrNull()?.message?.let {
                    view?.showError(it)
                }
            }

            override fun handleError(throwable: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            // Reruns the whole search with the same resource, which again cancels the previous
            // call, reloads tags and replaces currentCall.
            override fun onTokenRefreshed() {
                searchDevices(deviceSearchResource)
            }
        })
    }

    /**
     * Creates a reboot job group for the given device ids; the view's showEmpty marks success, and
     * only when the response has a body.
     */
    fun rebootDevices(selection : String, deviceIds: ArrayList<String>) {
        val requestBody = JobGroupCreateResource()
        requestBody.description = "Reboot device"
        requestBody.enable = true
        requestBody.deviceId = deviceIds
        // The name has the form Reboot-<selection>-<yyyyMMddHHmmss>.
        requestBody.name = "Reboot-$selection-${TimeFormatter.formatCurrentTime("yyyyMMddHHmmss")}"
        requestBody.opCode = "process"
        requestBody.operation = "reboot"
        requestBody.type = "message"
        requestBody.subtype = "diag"
        val auth = SessionPrefs.getString(context, "access_token")
        val call = if(auth != null) {
            ApiClient.create(GarbeVoInterface::class.java).jobGroupCreate(auth,requestBody)
        } else null

        call?.enqueue(object : BaseCallback<ResponseBody>(context, false) {
            override fun handleResponse(
                call: Any?,
                response: Response<ResponseBody>
            ) {
                response.body()?.let {
                    view?.showEmpty()
                }
            }

            override fun handleFailure(throwable: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(throwable,context))
            }

            override fun handleApiError(call: Call<ResponseBody>, error: ApiError?) {
                error?.extractErrors()?.firstOrNull()?.message?.let {
                    view?.showError(it)
                }
            }

            override fun handleError(throwable: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(throwable,context))
            }

            // Rebuilds the request from scratch, so the retried job gets a fresh timestamp in its
            // name.
            override fun onTokenRefreshed() {
                rebootDevices(selection, deviceIds)
            }

        })
    }

    /**
     * Sends a "shutdown" notification to the listed devices rather than creating a job group;
     * success is reported the same way as for reboot.
     */
    fun shutdownDevices(deviceIds : ArrayList<String>) {
        val jobGroupNotifyResource = JobGroupNotifyResource()
        jobGroupNotifyResource.message = "shutdown"
        jobGroupNotifyResource.deviceId = deviceIds
        val auth = SessionPrefs.getString(context, "access_token")
        val call = if(auth != null) {
            ApiClient.create(GarbeVoInterface::class.java).jobGroupNotify(auth,jobGroupNotifyResource)
        } else null

        call?.enqueue(object : BaseCallback<ResponseBody>(context, false) {
            override fun handleResponse(
                call: Any?,
                response: Response<ResponseBody>
            ) {
                response.body()?.let {
                    view?.showEmpty()
                }
            }

            override fun handleFailure(throwable: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(throwable,context))
            }

            override fun handleApiError(call: Call<ResponseBody>, error: ApiError?) {
                error?.extractErrors()?.firstOrNull()?.message?.let {
                    view?.showError(it)
                }
            }

            override fun handleError(throwable: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(throwable,context))
            }

            override fun onTokenRefreshed() {
                shutdownDevices(deviceIds)
            }
        })
    }

    /**
     * Fetches the tag list and hands it to showDevices; with no stored token nothing is requested.
     * searchDevices calls this on every search.
     */
    fun loadDeviceTags() {
        val auth = SessionPrefs.getString(context, "access_token")
        val call =
            auth?.let {
                ApiClient.create(GarbeVoInterface::class.java)
                .getDeviceTags(it)
        }

        call?.enqueue(object : BaseCallback<DeviceTagsResponse>(context, false) {
            override fun handleResponse(
                call: Any?,
                response: Response<DeviceTagsResponse>
            ) {
                val tagsResponse = response.body()
                if (tagsResponse != null) {
                    view?.showDevices(tagsResponse.tags)
                }
            }

            override fun handleFailure(throwable: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun handleApiError(
                call: Call<DeviceTagsResponse>,
                error: ApiError?
            ) {
                error?.extractErrors()?.firstOrNull()?.message?.let {
                    view?.showError(it)
                }
            }

            override fun handleError(throwable: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(throwable, context))
            }

            override fun onTokenRefreshed() {
                loadDeviceTags()
            }

        })
    }


    companion object {
        private val TAG = "com.example.devicemanager" + DeviceActionPresenter::class.java.simpleName
    }



}
