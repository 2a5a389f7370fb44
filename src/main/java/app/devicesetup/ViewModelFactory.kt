/*
 * Builds both device-setup view models from one shared SecurePreferences. Only
 * DeviceSetupViewModel also gets the app instance, and any other requested class throws
 * IllegalArgumentException.
 */
package app.devicesetup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlafen.csf.CSFApp
import com.garlafen.csf.data.local.SecurePreferences

class ViewModelFactory(
    private val pref: SecurePreferences,
    private val app: CSFApp
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so a request for ViewModel itself returns a
        // CredentialsViewModel.
        if (modelClass.isAssignableFrom(CredentialsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CredentialsViewModel(pref) as T
        }
        if (modelClass.isAssignableFrom(DeviceSetupViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DeviceSetupViewModel(app, pref) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
