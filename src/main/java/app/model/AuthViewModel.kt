/*
 * Observable state for an authentication screen, kept in an AndroidViewModel tied to the
 * application; loading and enabled start as false, and both message fields start without a value.
 */
package app.model

import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garlafen.csf.CSFApp

open class AuthViewModel(application: CSFApp) : AndroidViewModel(application) {

    val context: Context get() = getApplication<CSFApp>().applicationContext

    private val loading = MutableLiveData<Boolean>().apply { value = false }

    val enabled = MutableLiveData<Boolean>().apply { value = false }

    val errorMessage = MutableLiveData<String>()

    val statusMessage = MutableLiveData<String>()
}
