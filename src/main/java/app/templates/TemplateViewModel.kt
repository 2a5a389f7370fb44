/*
 * Loads the list of templates and downloads the selected one, each through a Retrofit call
 * authorised by the access token kept in SessionPrefs. Results reach the UI through LiveData:
 * templates holds the list, selected holds the current choice and loadingLive holds the download
 * outcome. enabled is true only while a call is in flight, and errorMessage carries failures. The
 * download takes its file name from selected, so selectTemplate must run before downloadTemplate.
 * When BaseCallback reports a refreshed token, each call is issued again with the same arguments.
 */
package app.templates

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.AuthViewModel
import app.provisioning.model.Content
import app.provisioning.model.ContentSearchResource
import app.provisioning.model.ContentSearchResponse
import app.session.SessionPrefs
import app.ui.util.AppUtils
import com.garlafen.csf.CSFApp
import com.garlafen.csf.data.remote.GarbeVoInterface
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call

class TemplateViewModel(application: CSFApp) : AuthViewModel(application) {

    private val templateList = MutableLiveData<List<Content>?>()
    private val selectedTemplate = MutableLiveData<Content>()
    /**
     * Holds what AppUtils.downloadToFile returned for the last download, or null when the response
     * had no body.
     */
    private val loading2 = MutableLiveData<Boolean>()
    val selected: LiveData<Content> get() = selectedTemplate
    val loadingLive: LiveData<Boolean> get() = loading2


    /**
     * Kept only so that cancelLoad can reach the list request; file downloads are not stored.
     */
    private var templatesCall: Call<ContentSearchResponse>? = null
    val templates: LiveData<List<Content>?> get() = templateList

    fun loadTemplateFile(filePath: String, endPoint: String) {

        val authToken = SessionPrefs.getString(
            context,
            "access_token"
        )
        // No request is made when the token, the selection or its newFilename is missing;
        // otherwise the URL is endPoint followed by newFilename.
        val call: Call<ResponseBody>?

        call =
            if (authToken == null || selected.value == null || selected.value!!.newFilename == null) {
                null
            } else {
                ApiClient.createService(GarbeVoInterface::class.java)
                    .getTemplateFile(endPoint + selected.value!!.newFilename, authToken)
            }

        enabled.setValue(call != null)
        call?.enqueue(object : BaseCallback<ResponseBody?>(context) {
            override fun handleResponse(data: Any?, response: retrofit2.Response<ResponseBody?>) {
                val file = response.body()
                enabled.setValue(false)
                loading2.setValue(if (file == null) null else AppUtils.downloadToFile(file, filePath))
            }

            override fun handleApiError(call: Call<ResponseBody?>, error: ApiError?) {
                enabled.setValue(false)
                errorMessage.setValue(
                    if (error != null && error.status == 404 && endPoint.contains("api/v1/content/idp")) {
                        loadTemplateFile(
                            filePath, endPoint.replace("/content", "")
                        )
                        return
                    } else if (error == null) null else error.extractErrors()?.get(0)?.message
                )
            }

            override fun handleFailure(t: Throwable) {
                enabled.setValue(false)
                errorMessage.setValue(ErrorHandler.getErrorMessage(t, context))
            }

            override fun handleError(t: Throwable) {
                enabled.setValue(false)
                errorMessage.setValue(ErrorHandler.getErrorMessage(t, context))
            }

            override fun onTokenRefreshed() {
                loadTemplateFile(filePath, endPoint)
            }
        })
    }


    /**
     * @param resource a [ContentSearchResource] object containing the input needed to execute the query
     */
    fun loadTemplates(resource: ContentSearchResource) {
        val authToken =
            SessionPrefs.getString(context, "access_token")
        // Each call replaces templatesCall, so cancelLoad only reaches the most recent request.
        templatesCall = if (authToken == null) null else ApiClient.createService(
            GarbeVoInterface::class.java
        )
            .getTemplates(authToken, resource)
        enabled.setValue(templatesCall != null)
        templatesCall?.enqueue(object : BaseCallback<ContentSearchResponse?>(context) {
            override fun handleResponse(
                data: Any?, response: retrofit2.Response<ContentSearchResponse?>
            ) {

                val isrResponse = response.body()
                enabled.setValue(false)
                templateList.postValue(if (isrResponse == null) null else isrResponse.contents)
            }

            override fun handleFailure(t: Throwable) {
                enabled.setValue(false)
                errorMessage.setValue(ErrorHandler.getErrorMessage(t, context))
            }

            override fun handleApiError(
                call: Call<ContentSearchResponse?>, error: ApiError?
            ) {
                enabled.setValue(false)
                errorMessage.setValue(
                    if (error == null) null else error.extractErrors()?.get(0)
                        ?.message
                )
            }

            override fun handleError(t: Throwable) {
                enabled.setValue(false)
                errorMessage.setValue(ErrorHandler.getErrorMessage(t, context))
            }

            override fun onTokenRefreshed() {
                loadTemplates(resource)
            }
        })
    }

    fun downloadTemplate(view: View) {
        val tempDir = File(view.context.filesDir, "/sftp_temp")
        tempDir.mkdirs()
        // With nothing selected, the name becomes the text null; the check passes, and
        // loadTemplateFile then makes no request.
        val target = File(tempDir, selected.value?.origFilename.toString())
        // Rejects names that leave the folder: ../prefs.xml resolves beside sftp_temp and fails
        // the prefix test. The appended separator also rejects sibling folders such as sftp_temp2.
        if (!target.canonicalPath.startsWith(tempDir.canonicalPath + File.separator)) {
            return
        }
        // The file is written into the folder that was just checked, using the endpoint that
        // qualifies for the 404 fallback.
        loadTemplateFile(
            view.context.filesDir.toString() + "//sftp_temp/" + selected.value?.origFilename,
            "api/v1/content/idp/download/"
        )

    }


    /**
     * Cancel the in-progress template list call, if any.
     */
    fun cancelLoad() {
        if (templatesCall != null) {
            templatesCall!!.cancel()
        }
    }

    /**
     * 此方法设置选定的模板。
     *
     * @param template 一个[Content]对象，表示选定的 template。
     */
    fun selectTemplate(template: Content?) {
        selectedTemplate.setValue(template)
    }
}
