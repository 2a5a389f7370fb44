/*
 * Builds the app's view models from the application object for a ViewModelProvider, choosing by
 * the requested class. Any other class throws IllegalArgumentException.
 */
package ble.config

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.filter.FilterViewModel
import app.logs.LogsViewModel
import app.templates.TemplateViewModel
import com.garlafen.csf.CSFApp

class ConfigViewModelFactory(private val app: CSFApp) : ViewModelProvider.Factory {
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		if (modelClass.isAssignableFrom(TemplateViewModel::class.java)) {
			return TemplateViewModel(app) as T
		}
		if (modelClass.isAssignableFrom(LogsViewModel::class.java)) {
			return LogsViewModel(app) as T
		}
		if (modelClass.isAssignableFrom(FilterViewModel::class.java)) {
			// Obtained through FilterViewModel.getInstance, unlike the other two, which are
			// created anew on each call.
			return FilterViewModel.getInstance(app) as T
		}
		throw IllegalArgumentException("Unknown ViewModel class")
	}
}
