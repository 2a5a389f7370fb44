/*
 * Shows the Compose screen PointerType inside ConsoleFlowTheme, with a FilterViewModel from
 * ConfigViewModelFactory and the DeviceFilter passed in the "CHANGE_DEVICE_FILTER_OPTION" extra.
 */
package com.garlafen.csf.ui.consolemanager.filter

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.garlafen.csf.CSFApp
import app.filter.FilterViewModel
import devicefilter.PointerType
import app.devicegroup.DeviceFilter
import theme.ConsoleFlowTheme
import ble.config.ConfigViewModelFactory

class FilterTypeActivity : ComponentActivity() {

    private lateinit var factory: ConfigViewModelFactory
    private lateinit var viewModel: FilterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as CSFApp
        factory = ConfigViewModelFactory(app)
        viewModel = ViewModelProvider(this, factory).get(
            FilterViewModel::class.java
        )

        // From API 33 the typed getParcelableExtra is used, below it the deprecated generic call.
        val filterOption = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("CHANGE_DEVICE_FILTER_OPTION", DeviceFilter::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<DeviceFilter>("CHANGE_DEVICE_FILTER_OPTION")
        }

        setContent {
            ConsoleFlowTheme {
                // Without the extra the theme renders no content.
                if (filterOption != null)
                PointerType(viewModel, filterOption)
            }
        }
    }
}
