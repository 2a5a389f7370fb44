package com.garlafen.csf.ui.base

import android.content.Context
import android.content.Intent
import app.base.MessageHandler
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.session.SessionPrefs
import com.garlafen.csf.data.remote.GarbeVoInterface
import com.garlafen.csf.ui.activity.WebViewActivity
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * Base of the presenters of screens that list devices a user may connect to remotely: fetches a
 * remote access (or remote SSH) grant for a device and opens the connection page it returns in
 * WebViewActivity. Errors go to the attached view when it is a MessageHandler.
 */
open class RemoteConnectPresenter<V> : MvpBasePresenter<V>() {

    /** Remote access to a device port; params carry device_id and dev_port. */
    fun fetchRemoteAccessToken(params: Map<String?, String?>, context: Context?) {
        if (context == null) return
        val token = SessionPrefs.getString(context, "access_token") ?: return
        ApiClient.create(GarbeVoInterface::class.java)
            .getRemoteAccessToken(token, toQuery(params))
            .enqueue(RemoteConnectCallback(context) { fetchRemoteAccessToken(params, context) })
    }

    /** Remote SSH access to a device; params carry device_id. */
    fun fetchRemoteSshAccessToken(params: Map<String?, String?>, context: Context?) {
        if (context == null) return
        val token = SessionPrefs.getString(context, "access_token") ?: return
        ApiClient.create(GarbeVoInterface::class.java)
            .getRemoteSshAccessToken(token, toQuery(params))
            .enqueue(RemoteConnectCallback(context) { fetchRemoteSshAccessToken(params, context) })
    }

    /** Views that take error messages (MessageHandler) show the error; others show nothing. */
    private fun showError(message: String) {
        (attachedView as? MessageHandler)?.showError(message)
    }

    private fun toQuery(params: Map<String?, String?>): Map<String, String> {
        val query = HashMap<String, String>()
        for ((key, value) in params) {
            if (key != null && value != null) query[key] = value
        }
        return query
    }

    private inner class RemoteConnectCallback(
        private val context: Context,
        private val retry: () -> Unit
    ) : BaseCallback<ResponseBody>(context) {

        override fun handleResponse(data: Any?, response: Response<ResponseBody>) {
            val url = try {
                JSONObject(response.body()?.string() ?: "").optString("url")
            } catch (e: JSONException) {
                handleError(e)
                return
            }
            if (url.isEmpty()) return
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("legal_doc_type", 5)
            intent.putExtra("remote_connect_url", url)
            context.startActivity(intent)
        }

        override fun handleApiError(call: Call<ResponseBody>, error: ApiError?) {
            error?.extractErrors()?.firstOrNull()?.message?.let { showError(it) }
        }

        override fun handleFailure(t: Throwable) {
            showError(ErrorHandler.getErrorMessage(t, context))
        }

        override fun handleError(t: Throwable) {
            showError(ErrorHandler.getErrorMessage(t, context))
        }

        override fun onTokenRefreshed() {
            retry()
        }
    }
}
