package app.melverix

import android.content.Context
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.DeviceSearchResource
import app.model.DeviceSearchResponse
import app.session.SessionPrefs
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.base.RemoteConnectPresenter
import retrofit2.Call
import retrofit2.Response

/**
 * Loads the child devices of a gateway one page at a time through the device search
 * (POST api/v3/device/search).
 */
class MelveRixPresenter(private val context: Context) : RemoteConnectPresenter<MelveRixView>() {

    private var view: MelveRixView? = null
    private var currentCall: Call<DeviceSearchResponse>? = null

    override fun attachView(mvpView: MelveRixView) {
        super.attachView(mvpView)
        view = mvpView
    }

    /**
     * Cancels the page load in flight, so its result can no longer replace a newer one.
     */
    fun cancelRequests() {
        currentCall?.cancel()
    }

    /**
     * Searches one page. The view gets the total first, then the page; hasMore tells whether
     * results follow the page. Without a reply hasMore is left as the caller had it.
     */
    fun loadDevices(request: DeviceSearchResource, hasMore: Boolean) {
        val token = SessionPrefs.getString(context, "access_token") ?: return
        val call = ApiClient.create(GarbeVoInterface::class.java).deviceSearch(token, request)
        currentCall = call
        call.enqueue(object : BaseCallback<DeviceSearchResponse>(context, false) {
            override fun handleResponse(data: Any?, response: Response<DeviceSearchResponse>) {
                val body = response.body()
                if (body == null) {
                    view?.showSearchResults(emptyList(), hasMore)
                    return
                }
                val results = body.searchResults ?: emptyList()
                view?.updateTotalCount(body.totalResults)
                view?.showSearchResults(results, request.offset + results.size < body.totalResults)
            }

            override fun handleApiError(call: Call<DeviceSearchResponse>, error: ApiError?) {
                error?.extractErrors()?.firstOrNull()?.message?.let { view?.showError(it) }
            }

            override fun handleFailure(t: Throwable) {
                // A cancelled load was replaced on purpose, so it is no error.
                if (call.isCanceled) return
                view?.showError(ErrorHandler.getErrorMessage(t, context))
            }

            override fun handleError(t: Throwable) {
                view?.showError(ErrorHandler.getErrorMessage(t, context))
            }

            override fun onTokenRefreshed() {
                loadDevices(request, hasMore)
            }
        })
    }
}
