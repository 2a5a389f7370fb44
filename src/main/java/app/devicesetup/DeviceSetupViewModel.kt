package app.devicesetup

import android.content.Context
import androidx.lifecycle.s_2
import app.credentials.DeviceCredentials
import app.credentials.DeviceRecordResource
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
import nc.e0_2
import org.json.JSONObject
import qd.b_2
import java.io.File
import java.io.FileInputStream

/**
 * Runs the register, assign and search calls for a device credentials file. Outcomes are reported
 * through busy, errorMessage, statusMessage and enabled.
 */
class DeviceSetupViewModel(application: CSFApp, pref: SecurePreferences) :
    AuthViewModel(application) {
    val busy = s_2<Boolean>()

    private var preferences: SecurePreferences = pref

    init {
        busy.n(false)
    }

    /**
     * taToken need not be the stored access token; a login token is also accepted. Which token was
     * used decides how the response is handled.
     */
    private fun assignDevice(file: String, taToken: String) {
        val credentials = readCredentials(file)
        if (credentials != null) {
            val apiClient: GarbeVoInterface = ApiClient.create(
                GarbeVoInterface::class.java
            )

            apiClient.deviceAssign(taToken, credentials)
                .L(object : BaseCallback<e0_2>(context, false) {
                    override fun handleApiError(call: b_2<e0_2>?, error: ApiError?) {
                        val message =
                            SessionPrefs.getString(context, "access_token")
                        val on =
                            SessionPrefs.getBoolean(
                                context,
                                "com.garlafen.garbevo_is_on_prim_setup_type",
                                false
                            )
                        // This branch applies only when taToken differs from the stored access
                        // token. For "Device already assigned to this project", the assignment is
                        // retried once with the stored token. It stops if no token is stored.
                        if (message != taToken) {
                            if (error?.extractErrors()?.firstOrNull()?.message == "Device already assigned to this project") {
                                if (message == null) {
                                    return
                                }
                                assignDevice(file, message)
                                return
                            }
                        }

                        // Outside prim setup, with the stored token, an "ERROR" whose message
                        // case-insensitively matches "Device is not assigned to project" sets
                        // busy. It does not show an error.
                        if (!on && message == taToken && error?.code == "ERROR") {
                            if (error?.extractErrors()?.firstOrNull()?.message?.lowercase()
                                    .equals("Device is not assigned to project".lowercase())
                            ) {
                                busy.n(true)
                            } else {
                                errorMessage.n(error?.extractErrors()?.firstOrNull()?.message)
                            }
                        } else {
                            errorMessage.n(error?.extractErrors()?.firstOrNull()?.message)
                        }
                    }

                    override fun handleFailure(t: Throwable) {
                        errorMessage.n(
                            ErrorHandler.getErrorMessage(t, context)
                        )
                    }

                    override fun handleError(e: Throwable) {
                        errorMessage.n(
                            ErrorHandler.getErrorMessage(e, context)
                        )
                    }

                    // The retry reuses the same taToken, not a refreshed value.
                    override fun onTokenRefreshed() {
                        // Retry the assignment
                        assignDevice(file, taToken)
                    }

                    override fun handleResponse(call: Any?, response: qd.s_2<e0_2>) {
                        if (response.a() != null) {
                            val message =
                                SessionPrefs.getString(context, "access_token")

                            // With the stored token, the response is final. The file is deleted
                            // and enabled cleared even when status is not 200.
                            if (taToken == message) {
                                val jsonObject: JSONObject? =
                                    response.a()?.L()?.let { JSONObject(it) }
                                val status = jsonObject?.get("status")
                                val filePath = File(file)

                                if (status == 200) {
                                    // The last four characters of the file name are dropped. A
                                    // 10-character name shows its first 6 followed by " added".
                                    statusMessage.n("${
                                        filePath.name.substring(
                                            startIndex = 0, endIndex = filePath.name.length - 4
                                        )
                                    } added"
                                    )
                                }
                                filePath.delete()
                                enabled.n(false)
                            } else {
                                // searchDevice
                                val deviceSearchResource = DeviceSearchResource().apply {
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
        }
    }

    /**
     * The decrypted text must have at least three lines. The third line is comma-separated as id,
     * serial number, device key. The id also fills projectId. Any read, decrypt or index failure
     * returns null.
     */
    private fun readCredentials(filePath: String): DeviceCredentials? {
        try {
            val fis = FileInputStream(File(filePath))
            val buffer = ByteArray(fis.available())
            fis.read(buffer)
            fis.close()
            val decrypted = AesDecryptor.instance?.decrypt(buffer)
            val data = decrypted?.split("\n")?.toTypedArray()
            return if (data != null && data.size >= 3) {
                val credentials = data[2].split(",").toTypedArray()
                DeviceCredentials(
                    serialNumber = credentials[1],
                    deviceKey = credentials[2],
                    id = credentials[0],
                    projectId = credentials[0],
                    deviceId = ""
                )
            } else {
                // Fewer than three lines logs the decrypted text and yields null.
                decrypted?.let { Logger.logObjectError(it) }
                null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ex.localizedMessage?.let { Logger.logObjectError(it) }
        }
        return null
    }

    fun registerDevice(resource: DeviceRecordResource, filePath: String) {
        // busy is reset before each registration so a previous "not assigned" state does not carry
        // over.
        busy.n(false)
        val authorization =
            SessionPrefs.getString(context, "access_token")
        if (authorization != null) {
            val apiClient: GarbeVoInterface =
                ApiClient.create(GarbeVoInterface::class.java)

            // enabled is set when the call is built, before any response arrives.
            apiClient.deviceRecord(authorization, resource).also { enabled.n(true) }
                .L(object : BaseCallback<e0_2>(context, false) {
                    override fun handleFailure(t: Throwable) {
                        errorMessage.n(
                            ErrorHandler.getErrorMessage(t, context)
                        )
                    }

                    override fun handleApiError(call: b_2<e0_2>?, error: ApiError?) {
                        // Any VALIDATION_FAILED response is shown as an invalid serial number,
                        // whatever its message.
                        if (error?.code.equals("VALIDATION_FAILED")) {
                            errorMessage.n("Invalid serial number")
                        } else {
                            errorMessage.n(error?.extractErrors()?.firstOrNull()?.message)
                        }
                    }

                    override fun handleError(e: Throwable) {
                        errorMessage.n(
                            ErrorHandler.getErrorMessage(e, context)
                        )
                    }

                    override fun onTokenRefreshed() {
                        // Retry registration
                        registerDevice(resource, filePath)
                    }

                    override fun handleResponse(call: Any?, response: qd.s_2<e0_2>) {
                        val body = response.a()
                        if (body != null) {
                            // The response body becomes the credentials file that assignDevice
                            // reads. A failed write stops here with a generic error.
                            if (AppUtils.downloadToFile(body, filePath)) {
                                val authorization =
                                    SessionPrefs.getString(
                                        context,
                                        "access_token"
                                    )
                                authorization?.let { assignDevice(filePath, it) }
                            } else {
                                errorMessage.n(context.getString(R.string.generic_add_device_error))
                            }
                        }
                    }
                })
        }
    }

    /**
     * taToken is passed through so that a zero-result search can retry the assignment with it.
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
                .L(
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

    class DeviceSearchCallback(
        private val file: String,
        private val viewModel: DeviceSetupViewModel,
        private val taToken: String,
        private val deviceSearchResource: DeviceSearchResource,
        context: Context
    ) : BaseCallback<DeviceSearchResponse>(context, false) {
        /**
         * totalResults of 1 means the device is already present, so the file is removed. 0 retries
         * the assignment with taToken. Any other count does nothing.
         */
        override fun handleResponse(call: Any?, response: qd.s_2<DeviceSearchResponse>) {
            val body = response.a()
            if (body != null) {
                when (body.totalResults) {
                    1 -> {
                        val filePath = File(file)
                        viewModel.statusMessage.n(
                            "${
                                filePath.name.substring(
                                    0,
                                    filePath.name.length - 4
                                )
                            } added"
                        )
                        filePath.delete()
                        viewModel.enabled.n(false)
                    }
                    0 -> {
                        viewModel.assignDevice(file, taToken)
                    }
                }
            }
        }

        override fun handleFailure(t: Throwable) {
            viewModel.errorMessage.n(
                ErrorHandler.getErrorMessage(t, viewModel.context)
            )
        }

        override fun handleApiError(
            call: b_2<DeviceSearchResponse>?,
            error: ApiError?
        ) {
            viewModel.errorMessage.n(error?.extractErrors()?.firstOrNull()?.message)
        }

        override fun handleError(e: Throwable) {
            viewModel.errorMessage.n(
                ErrorHandler.getErrorMessage(e, viewModel.context)
            )
        }

        override fun onTokenRefreshed() {
            // Retry the search
            viewModel.searchDevice(deviceSearchResource, file, taToken)
        }
    }

    /**
     * Logs in with the stored Project Admin credentials. It then assigns with the returned token,
     * which takes the search path in assignDevice when it differs from the access token.
     */
    fun login(filePath: String) {
        val user = preferences.getString("pa_user_name")

        val pass = preferences.getString("pa_password")

        val credentials = LoginResource()
        credentials.username = user
        credentials.password = pass
        val apiClient: GarbeVoInterface =
            ApiClient.create(GarbeVoInterface::class.java)

        apiClient.userLogin(credentials).L(object : BaseCallback<LoginResponse>(
            context,
            "user_login"
        ) {
            override fun handleApiError(call: b_2<LoginResponse>?, error: ApiError?) {
                // Both unknown-user and bad-password codes map to one prompt asking for valid
                // Project Admin credentials.
                if (error?.code.equals("NO_USER") || error?.code.equals(
                        "INVALID_CREDENTIALS"
                    )
                ) {
                    errorMessage.n("Please add valid Project Admin credentials and try again")
                } else {
                    errorMessage.n(error?.extractErrors()?.firstOrNull()?.message)
                }
            }

            override fun handleResponse(call: Any?, response: qd.s_2<LoginResponse>) {
                response.a()?.token?.let { assignDevice(filePath, it) }
            }

            override fun handleFailure(t: Throwable) {
                errorMessage.n(
                    ErrorHandler.getErrorMessage(t, context)
                )
            }

            override fun handleError(e: Throwable) {
            }

            override fun onTokenRefreshed() {
            }
        })
    }
}
