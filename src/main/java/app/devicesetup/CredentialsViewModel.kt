package app.devicesetup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.s_2
import app.credentials.Credentials
import com.garlafen.csf.data.local.SecurePreferences

/**
 * Holds the editable Project Admin user name and password. They are loaded from preferences and
 * written back only by saveCredentials.
 */
class CredentialsViewModel(private val preferences: SecurePreferences) : ViewModel() {
    val userName = s_2<String>()
    val password = s_2<String>()
    private var projectAdmin: s_2<Credentials>? = null
    private var deviceCredentials: s_2<Credentials>? = null

    init {
        userName.n(preferences.getString("pa_user_name"))
        password.n(preferences.getString("pa_password"))
        projectAdmin = s_2<Credentials>()
        deviceCredentials = s_2<Credentials>()

        // Capture current values
        userName.e()?.let { user ->
            password.e()?.let { pass ->
                val update = {
                    val defaultCredentials = Credentials(
                        user, pass, false
                    )
                    projectAdmin?.n(
                        defaultCredentials
                    )
                    deviceCredentials?.n(
                        defaultCredentials
                    )
                }
            }
        }
    }

    /**
     * Recreates the holder if it has been cleared, so callers never receive null from this method.
     */
    fun getProjectAdmin(): s_2<Credentials>? {
        if (projectAdmin == null) {
            projectAdmin = s_2<Credentials>()
        }
        return projectAdmin
    }

    /**
     * Each holder is set to null unless both of its values are present. Rebuilt credentials carry
     * true as the third argument.
     */
    fun refreshCredentials() {
        var projectAdminCredentials: Credentials? = null
        var deviceCredentialsModel: Credentials? = null
        val user = userName.e()
        val pass = password.e()
        if (user != null && pass != null) {
            projectAdminCredentials =
                Credentials(user, pass, true)
        }
        val deviceLive = deviceCredentials
        if (deviceLive != null) {
            val deviceUser = deviceLive.e()?.userName
            val devicePass = deviceLive.e()?.password
            if (deviceUser != null && devicePass != null) {
                deviceCredentialsModel =
                    Credentials(deviceUser, devicePass, true)
            }
            deviceLive.n(deviceCredentialsModel)
        }
        projectAdmin?.n(projectAdminCredentials)
    }

    /**
     * Saves the local credentials into the preferences.
     */
    fun saveCredentials() {
        preferences.putString("pa_user_name", userName.e())
        preferences.putString("pa_password", password.e())
    }

    /**
     * The emptied values are saved as well, so the next start loads blanks instead of the old
     * credentials.
     */
    fun clear() {
        userName.n("")
        password.n("")
        saveCredentials()
    }
}
