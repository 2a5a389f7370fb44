package app.templates

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.s_2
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
import nc.e0_2
import qd.b_2

class TemplateViewModel(application: CSFApp) : AuthViewModel(application) {

    private val templateList = s_2<List<Content?>?>()
    private val selectedTemplate = s_2<Content>()
    private val loading2 = s_2<Boolean>()
    val selected: LiveData<Content> get() = selectedTemplate
    val loadingLive: LiveData<Boolean> get() = loading2


    private var templatesCall: b_2<ContentSearchResponse?>? = null
    val templates: LiveData<List<Content?>?> get() = templateList

    fun loadTemplateFile(filePath: String, endPoint: String) {

        val authToken = SessionPrefs.getString(
            context,
            "access_token"
        )
        val call: b_2<e0_2?>?

        call =
            if (authToken == null || selected.e() == null || selected.e()!!.newFilename == null) {
                null
            } else {
                ApiClient.createService(GarbeVoInterface::class.java)
                    .getTemplateFile(endPoint + selected.e()!!.newFilename, authToken)
            }

        enabled.n(true)
        call?.L(object : BaseCallback<e0_2?>(context) {
            override fun handleResponse(data: e0_2?, response: qd.s_2<e0_2?>) {
                val file = response.a()
                enabled.n(false)
                // loading2 gets the result of downloadToFile, or null when the response body is
                // null.
                loading2.n(if (file == null) null else AppUtils.downloadToFile(file, filePath))
            }

            override fun handleApiError(call: b_2<e0_2?>, error: ApiError?) {
                errorMessage.n(
                    if (error != null && error.status == 404 && endPoint.contains("api/v1/content/idp")) {
                        loadTemplateFile(
                            filePath, endPoint.replace("/content", "")
                        )
                        // Returning here leaves errorMessage unchanged while the retry runs.
                        return
                    } else if (error == null) null else extractErrors(error)?.get(0)?.message
                )
            }

            override fun handleFailure(t: Throwable) {
                errorMessage.n(ErrorHandler.getErrorMessage(t, context))
            }

            override fun handleError(t: Throwable) {
                errorMessage.n(ErrorHandler.getErrorMessage(t, context))
            }

            // The request is rebuilt from the start so it reads the refreshed token from
            // SessionPrefs.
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
        // The call is kept so cancelLoad can cancel it. Each new load replaces the reference, so
        // only the latest call can be cancelled.
        templatesCall = if (authToken == null) null else ApiClient.createService(
            GarbeVoInterface::class.java
        )
            .getTemplates(authToken, resource)
        enabled.n(true)
        templatesCall?.L(object : BaseCallback<ContentSearchResponse?>(context) {
            override fun handleResponse(
                data: ContentSearchResponse?, response: qd.s_2<ContentSearchResponse?>
            ) {

                val isrResponse = response.a()
                enabled.n(false)
                templateList.l(if (isrResponse == null) null else isrResponse.contents)
            }

            override fun handleFailure(t: Throwable) {
                errorMessage.n(ErrorHandler.getErrorMessage(t, context))
            }

            override fun handleApiError(
                call: b_2<ContentSearchResponse?>, error: ApiError?
            ) {
                errorMessage.n(
                    if (error == null) null else extractErrors(error)?.get(0)
                        ?.message
                )
            }

            override fun handleError(t: Throwable) {
                errorMessage.n(ErrorHandler.getErrorMessage(t, context))
            }

            override fun onTokenRefreshed() {
                loadTemplates(resource)
            }
        })
    }

    fun downloadTemplate(view: View) {
        val tempDir = File(view.context.filesDir, "/sftp_temp")
        tempDir.mkdirs()
        val target = File(tempDir, selected.e()?.origFilename.toString())
        // Rejects an origFilename that resolves outside sftp_temp, such as one containing "../",
        // so the download cannot be written outside that directory.
        if (!target.canonicalPath.startsWith(tempDir.canonicalPath + File.separator)) {
            return
        }
        loadTemplateFile(
            view.context.filesDir.toString() + "//sftp_temp/" + selected.e()?.origFilename,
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
        selectedTemplate.n(template)
    }
}
