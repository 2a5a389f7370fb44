/*
 * Fetches a device's telemetry for a view that is also a Context. Gson parses the raw body into
 * sections, which go to TelemetryView.onTelemetryLoaded. Each failure path ends in showError, and
 * a refreshed token makes the callback run load again for the same device.
 */
package telemetry

import android.content.Context
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.session.SessionPrefs
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.google.gson.Gson
import model.TelemetryGroup
import okhttp3.ResponseBody
import qa.TelemetryView
import retrofit2.Call
import retrofit2.Response

/**
 * Loads a device's telemetry (GET api/v1/telemetry/stat/view). The reply is a JSON array of
 * sections ({key, value, children}), each child an entry ({key, name, unit, value, description,
 * children}); an entry without children is a leaf.
 */
class TelemetryPresenter<V>(private val view: V) where V : Context, V : TelemetryView {

    fun load(deviceId: String) {
        // Without a stored access token nothing is requested and the view is never told anything.
        val token = SessionPrefs.getString(view, "access_token") ?: return
        // selected asks for the statistics chosen for display.
        ApiClient.create(GarbeVoInterface::class.java).getTelemetry(token, deviceId, true)
            .enqueue(object : BaseCallback<ResponseBody>(view, false) {
                override fun handleResponse(data: Any?, response: Response<ResponseBody>) {
                    val groups = try {
                        val json = response.body()?.string()
                        // An empty or missing body counts as no sections rather than as an error.
                        if (json.isNullOrEmpty()) emptyList()
                        else Gson().fromJson(json, Array<TelemetryGroup>::class.java)?.toList() ?: emptyList()
                    } catch (e: Exception) {
                        // A body that is not a JSON array of sections is reported like any other
                        // error, and the return keeps onTelemetryLoaded from running.
                        handleError(e)
                        return
                    }
                    view.onTelemetryLoaded(groups)
                }

                override fun handleApiError(call: Call<ResponseBody>, error: ApiError?) {
                    val message = error?.extractErrors()?.firstOrNull()?.message
                    // Falls back to the error's code, then its status as text, then an empty
                    // message.
                    view.showError(message ?: (error?.code ?: error?.status?.toString() ?: ""))
                }

                override fun handleFailure(t: Throwable) {
                    view.showError(ErrorHandler.getErrorMessage(t, view))
                }

                override fun handleError(t: Throwable) {
                    view.showError(ErrorHandler.getErrorMessage(t, view))
                }

                override fun onTokenRefreshed() {
                    load(deviceId)
                }
            })
    }
}
