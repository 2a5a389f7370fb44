/*
 * Drives adding a device. registerDevice posts the device record and writes the response body to a
 * file. assignDevice then decrypts that file, takes the serial number, key and id from it, and
 * calls the assign endpoint with a token. When that token is the session access token, success
 * reports "<name> added" and deletes the file. Otherwise the device is searched by serial number,
 * and DeviceSearchCallback either confirms it or retries the assignment once. login gets a token
 * from the stored admin credentials and starts the same assignment. Outcomes reach the UI through
 * busy, enabled, statusMessage and errorMessage.
 */
package app.devicesetup

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.device.DeviceAssignResource
import app.device.DeviceList
import app.error.ApiClient
import app.error.ApiError
import app.error.BaseCallback
import app.error.ErrorHandler
import app.error.extractErrors
import app.model.AuthViewModel
import app.model.DeviceSearchResource
import app.model.DeviceSearchResponse
import app.model.LoginResource
import app.model.LoginResponse
import app.session.SessionPrefs
import app.ui.util.AppUtils
import app.ui.util.Logger
import com.garlafen.garbevo.R
import com.garlafen.csf.CSFApp
import com.garlafen.csf.data.local.SecurePreferences
import com.garlafen.csf.data.remote.GarbeVoInterface
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import java.io.File
import java.io.FileInputStream

class DeviceSetupViewModel(application: CSFApp, pref: SecurePreferences) :
    AuthViewModel(application) {
    /**
     * Starts false and is reset by registerDevice. It is set true only when an assignment made
     * with the session token, outside the stored setup-type mode, reports that the device is not
     * assigned to the project.
     */
    val busy = MutableLiveData<Boolean>()

    private var preferences: SecurePreferences = pref

    /**
     * Set once a search after an assignment has found nothing and the assignment was retried.
     */
    private var searchRetried = false

    init {
        busy.setValue(false)
    }

    /**
     * taToken is either the session access token or a token from login. Most branches below
     * compare it with the current session token.
     */
    private fun assignDevice(file: String, taToken: String) {
        // A null result means the file could not be read, decrypted or parsed, which leads to the
        // generic error in the else branch.
        val credentials = readCredentials(file)
        if (credentials != null) {
            val apiClient: GarbeVoInterface = ApiClient.create(
                GarbeVoInterface::class.java
            )

            apiClient.deviceAssign(taToken, credentials)
                .enqueue(object : BaseCallback<ResponseBody>(context, false) {
                    override fun handleApiError(call: Call<ResponseBody>, error: ApiError?) {
                        // Despite its name, this holds the current session access token.
                        val message =
                            SessionPrefs.getString(context, "access_token")
                        val on =
                            SessionPrefs.getBoolean(
                                context,
                                "com.garlafen.garbevo_is_on_prim_setup_type",
                                false
                            )
                        // If a non-session token was used and the server answers "Device already
                        // assigned to this project", the call is retried with the session token.
                        // That retry's token then equals the session token, so this branch cannot
                        // repeat. With no session token, the error is dropped silently.
                        if (message != taToken) {
                            if (error?.extractErrors()?.firstOrNull()?.message == "Device already assigned to this project") {
                                if (message == null) {
                                    return
                                }
                                assignDevice(file, message)
                                return
                            }
                        }

                        // The "not assigned" message is compared after lowercasing both sides. A
                        // null message makes equals false, so it falls to the error branch, which
                        // may post null.
                        if (!on && message == taToken && error?.code == "ERROR") {
                            if (error?.extractErrors()?.firstOrNull()?.message?.lowercase()
                                    .equals("Device is not assigned to project".lowercase())
                            ) {
                                busy.setValue(true)
                            } else {
                                errorMessage.setValue(error?.extractErrors()?.firstOrNull()?.message)
                            }
                        } else {
                            errorMessage.setValue(error?.extractErrors()?.firstOrNull()?.message)
                        }
                    }

                    override fun handleFailure(t: Throwable) {
                        errorMessage.setValue(
                            ErrorHandler.getErrorMessage(t, context)
                        )
                    }

                    override fun handleError(e: Throwable) {
                        errorMessage.setValue(
                            ErrorHandler.getErrorMessage(e, context)
                        )
                    }

                    // The retry reuses the same file and the same token argument.
                    override fun onTokenRefreshed() {
                        // Retry the assignment
                        assignDevice(file, taToken)
                    }

                    override fun handleResponse(call: Any?, response: retrofit2.Response<ResponseBody>) {
                        // An empty body ends the call with no status or error.
                        if (response.body() != null) {
                            val message =
                                SessionPrefs.getString(context, "access_token")

                            // The status is compared with the Int 200, so a status sent as text
                            // would not match. For a file named "ABC123.dat", dropping the last
                            // four characters gives "ABC123 added".
                            if (taToken == message) {
                                val jsonObject: JSONObject? =
                                    response.body()?.string()?.let { JSONObject(it) }
                                val status = jsonObject?.get("status")
                                val filePath = File(file)

                                if (status == 200) {
                                    statusMessage.setValue("${
                                        filePath.name.substring(
                                            startIndex = 0, endIndex = filePath.name.length - 4
                                        )
                                    } added"
                                    )
                                }
                                // The file is deleted and enabled cleared whether or not the
                                // status was 200.
                                filePath.delete()
                                enabled.setValue(false)
                            } else {
                                // searchDevice
                                val deviceSearchResource = DeviceSearchResource().apply {
                                    // The search looks up one result by serial number. taToken is
                                    // passed on only so the callback can retry the assignment with
                                    // it.
                                    searchString = credentials.serialNumber
                                    maxResults = 1
                                    offset = 0
                                }
                                if (message != null) {
                                    searchDevice(
                                        deviceSearchResource,
                                        file,
                                        message
                                    )
                                }
                            }
                        }
                    }
                })
        } else {
            // The credentials file could not be read, decrypted or parsed.
            errorMessage.setValue(context.getString(R.string.generic_add_device_error))
        }
    }

    /**
     * Reads the whole file, decrypts it and splits it into lines. The third line holds
     * comma-separated id, serial number and key. For example, "p1,SN9,K7" gives id and projectId
     * "p1", serialNumber "SN9" and deviceKey "K7". Fewer than three lines logs the decrypted text
     * and returns null.
     */
    private fun readCredentials(filePath: String): DeviceAssignResource? {
        try {
            val fis = FileInputStream(File(filePath))
            // The buffer is sized from available(), and a single read call fills it.
            val buffer = ByteArray(fis.available())
            fis.read(buffer)
            fis.close()
            val decrypted = AesDecryptor.getInstance()?.decrypt(buffer)
            val data = decrypted?.split("\n")?.toTypedArray()
            return if (data != null && data.size >= 3) {
                val credentials = data[2].split(",").toTypedArray()
                DeviceAssignResource(
                    serialNumber = credentials[1],
                    deviceKey = credentials[2],
                    id = credentials[0],
                    projectId = credentials[0],
                    deviceId = ""
                )
            } else {
                decrypted?.let { Logger.forTag(TAG).logObjectError(it) }
                null
            }
        } catch (ex: Exception) {
            // Any failure, including a third line with fewer than three fields, is logged here and
            // ends in null.
            ex.printStackTrace()
            ex.localizedMessage?.let { Logger.forTag(TAG).logObjectError(it) }
        }
        return null
    }

    /**
     * Resetting busy and searchRetried gives each registration a fresh single retry. Without a
     * session token, nothing is sent and no error is posted.
     */
    fun registerDevice(resource: DeviceList, filePath: String) {
        busy.setValue(false)
        searchRetried = false
        val authorization =
            SessionPrefs.getString(context, "access_token")
        if (authorization != null) {
            val apiClient: GarbeVoInterface =
                ApiClient.create(GarbeVoInterface::class.java)

            // enabled turns true as soon as the call is built, before any response. It is cleared
            // only once the device is confirmed added.
            apiClient.deviceRecord(authorization, resource).also { enabled.setValue(true) }
                .enqueue(object : BaseCallback<ResponseBody>(context, false) {
                    override fun handleFailure(t: Throwable) {
                        errorMessage.setValue(
                            ErrorHandler.getErrorMessage(t, context)
                        )
                    }

                    override fun handleApiError(call: Call<ResponseBody>, error: ApiError?) {
                        // VALIDATION_FAILED is shown as a fixed message; other errors show their
                        // first extracted message.
                        if (error?.code.equals("VALIDATION_FAILED")) {
                            errorMessage.setValue("Invalid serial number")
                        } else {
                            errorMessage.setValue(error?.extractErrors()?.firstOrNull()?.message)
                        }
                    }

                    override fun handleError(e: Throwable) {
                        errorMessage.setValue(
                            ErrorHandler.getErrorMessage(e, context)
                        )
                    }

                    // Re-entering registerDevice also resets busy and searchRetried.
                    override fun onTokenRefreshed() {
                        // Retry registration
                        registerDevice(resource, filePath)
                    }

                    override fun handleResponse(call: Any?, response: retrofit2.Response<ResponseBody>) {
                        val body = response.body()
                        if (body != null) {
                            // The session token is read again here, so an assignment after a token
                            // refresh uses the new token and takes the direct path in
                            // assignDevice.
                            if (AppUtils.downloadToFile(body, filePath)) {
                                val authorization =
                                    SessionPrefs.getString(
                                        context,
                                        "access_token"
                                    )
                                authorization?.let { assignDevice(filePath, it) }
                            } else {
                                errorMessage.setValue(context.getString(R.string.generic_add_device_error))
                            }
                        }
                    }
                })
        }
    }

    /**
     * authorization authorizes the search itself, while taToken only travels along for a possible
     * retry of the assignment. Without a session token, the search is skipped silently.
     */
    fun searchDevice(deviceSearchResource: DeviceSearchResource, filePath: String, taToken: String) {
        val authorization = SessionPrefs.getString(
            context,
            "access_token"
        )
        if (authorization != null) {
            val apiClient: GarbeVoInterface =
                ApiClient.create(
                    GarbeVoInterface::class.java
                )
            apiClient.deviceSearch(authorization, deviceSearchResource)
                .enqueue(
                    DeviceSearchCallback(
                        filePath,
                        this,
                        taToken,
                        deviceSearchResource,
                        context
                    )
                )
        }
    }

    /**
     * Carries the file, token and search request so it can retry the assignment or rerun the
     * search after a token refresh. Being nested in the view model, it can reach the private
     * assignDevice and searchRetried.
     */
    class DeviceSearchCallback(
        private val file: String,
        private val viewModel: DeviceSetupViewModel,
        private val taToken: String,
        private val deviceSearchResource: DeviceSearchResource,
        context: Context
    ) : BaseCallback<DeviceSearchResponse>(context, false) {
        /**
         * totalResults of 1 means the device is already present, so the file is removed. The first
         * 0 retries the assignment with taToken; a second 0 is reported as an error. Any other
         * count does nothing.
         */
        override fun handleResponse(call: Any?, response: retrofit2.Response<DeviceSearchResponse>) {
            val body = response.body()
            if (body != null) {
                when (body.totalResults) {
                    1 -> {
                        // The same four-character trimming as in the direct assign path.
                        val filePath = File(file)
                        viewModel.statusMessage.setValue(
                            "${
                                filePath.name.substring(
                                    0,
                                    filePath.name.length - 4
                                )
                            } added"
                        )
                        filePath.delete()
                        viewModel.enabled.setValue(false)
                    }
                    0 -> {
                        if (!viewModel.searchRetried) {
                            viewModel.searchRetried = true
                            // searchRetried stays true until the next registerDevice, so a second
                            // empty search ends with the generic error instead of looping.
                            viewModel.assignDevice(file, taToken)
                        } else {
                            viewModel.errorMessage.setValue(viewModel.context.getString(R.string.generic_add_device_error))
                        }
                    }
                }
            }
        }

        override fun handleFailure(t: Throwable) {
            viewModel.errorMessage.setValue(
                ErrorHandler.getErrorMessage(t, viewModel.context)
            )
        }

        override fun handleApiError(
            call: Call<DeviceSearchResponse>,
            error: ApiError?
        ) {
            // This may post null when the error carries no messages.
            viewModel.errorMessage.setValue(error?.extractErrors()?.firstOrNull()?.message)
        }

        override fun handleError(e: Throwable) {
            viewModel.errorMessage.setValue(
                ErrorHandler.getErrorMessage(e, viewModel.context)
            )
        }

        /**
         * The search is rerun with the same request and token, and searchDevice rereads the
         * session token.
         */
        override fun onTokenRefreshed() {
            // Retry the search
            viewModel.searchDevice(deviceSearchResource, file, taToken)
        }
    }

    /**
     * Both stored values may be null and are sent as they are.
     */
    fun login(filePath: String) {
        val user = preferences.getString("pa_user_name")

        val pass = preferences.getString("pa_password")

        val credentials = LoginResource()
        credentials.username = user
        credentials.password = pass
        val apiClient: GarbeVoInterface =
            ApiClient.create(GarbeVoInterface::class.java)

        apiClient.userLogin(credentials).enqueue(object : BaseCallback<LoginResponse>(
            context,
            "user_login"
        ) {
            override fun handleApiError(call: Call<LoginResponse>, error: ApiError?) {
                // Unknown user and wrong credentials both map to one fixed prompt.
                if (error?.code.equals("NO_USER") || error?.code.equals(
                        "INVALID_CREDENTIALS"
                    )
                ) {
                    errorMessage.setValue("Please add valid Project Admin credentials and try again")
                } else {
                    errorMessage.setValue(error?.extractErrors()?.firstOrNull()?.message)
                }
            }

            override fun handleResponse(call: Any?, response: retrofit2.Response<LoginResponse>) {
                // The login token goes to assignDevice. Unless it equals the session token,
                // assignDevice takes its search path after a successful assign. A missing token
                // ends the flow silently.
                response.body()?.token?.let { assignDevice(filePath, it) }
            }

            override fun handleFailure(t: Throwable) {
                errorMessage.setValue(
                    ErrorHandler.getErrorMessage(t, context)
                )
            }

            override fun handleError(e: Throwable) {
                errorMessage.setValue(
                    ErrorHandler.getErrorMessage(e, context)
                )
            }

            // No retry is made after a token refresh during login.
            override fun onTokenRefreshed() {
            }
        })
    }

    companion object {
        /**
         * Tag used for every log entry in this class.
         */
        private const val TAG = "DeviceSetupViewModel"
    }
}
