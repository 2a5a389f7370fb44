/*
 * Holds the project admin user name and password as LiveData loaded from secure preferences, plus
 * two Credentials holders for the admin and the device. init seeds both holders with the same
 * stored pair, flagged false. refreshCredentials rebuilds them flagged true. saveCredentials
 * writes the two text values back, and clear empties and persists them.
 */
package app.devicesetup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.credentials.Credentials
import com.garlafen.csf.data.local.SecurePreferences

class CredentialsViewModel(private val preferences: SecurePreferences) : ViewModel() {
    val userName = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    /**
     * These are nullable, although init always assigns both; getProjectAdmin recreates the admin
     * holder if it is ever null.
     */
    private var projectAdmin: MutableLiveData<Credentials>? = null
    private var deviceCredentials: MutableLiveData<Credentials>? = null

    init {
        userName.setValue(preferences.getString("pa_user_name"))
        password.setValue(preferences.getString("pa_password"))
        projectAdmin = MutableLiveData<Credentials>()
        deviceCredentials = MutableLiveData<Credentials>()

        // Capture current values
        userName.value?.let { user ->
            password.value?.let { pass ->
                val update = {
                    val defaultCredentials = Credentials(
                        user, pass, false
                    )
                    projectAdmin?.setValue(
                        defaultCredentials
                    )
                    deviceCredentials?.setValue(
                        defaultCredentials
                    )
                }
                // This runs only when both stored values are non-null; otherwise both holders stay
                // without a value.
                update()
            }
        }
    }

    fun getProjectAdmin(): MutableLiveData<Credentials>? {
        if (projectAdmin == null) {
            projectAdmin = MutableLiveData<Credentials>()
        }
        return projectAdmin
    }

    /**
     * The admin entry is rebuilt from the current text fields, but the device entry is rebuilt
     * from its own current value, not from the fields.
     */
    fun refreshCredentials() {
        var projectAdminCredentials: Credentials? = null
        var deviceCredentialsModel: Credentials? = null
        val user = userName.value
        val pass = password.value
        if (user != null && pass != null) {
            projectAdminCredentials =
                Credentials(user, pass, true)
        }
        val deviceLive = deviceCredentials
        if (deviceLive != null) {
            val deviceUser = deviceLive.value?.userName
            val devicePass = deviceLive.value?.password
            if (deviceUser != null && devicePass != null) {
                deviceCredentialsModel =
                    Credentials(deviceUser, devicePass, true)
            }
            // If either part was missing, null is posted, so observers see the holder cleared.
            deviceLive.setValue(deviceCredentialsModel)
        }
        projectAdmin?.setValue(projectAdminCredentials)
    }

    /**
     * Saves the local credentials into the preferences.
     */
    fun saveCredentials() {
        // The values can be null if the LiveData was never set.
        preferences.putString("pa_user_name", userName.value)
        preferences.putString("pa_password", password.value)
    }

    fun clear() {
        // Emptying before saving means the stored entries also become empty strings.
        userName.setValue("")
        password.setValue("")
        saveCredentials()
    }
}
