/*
 * Opens the device ports screen. It reads a search result from the intent, titles the toolbar and
 * hosts a ConsoleManagerDevicesFragment built from that result.
 */
package com.garlafen.csf.ui.consolemanager.manageddevices

import android.os.Bundle
import app.base.BaseActivity
import app.ui.binding.ManagedDevicesBinding
import garbevo.ConsoleManagerDevicesFragment
import app.model.SearchResult
import app.ui.util.FragmentTransactions

class ManagedDevicesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ManagedDevicesBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The untyped getParcelableExtra is used on every Android release. A missing extra gives
        // null, which reaches the fragment unchanged.
        val searchResult: SearchResult? =
            intent.getParcelableExtra("intent_key_search_result")

        // Setup toolbar
        setupToolbar(
            binding.toolbarBinding.toolbar,
            getString(com.garlafen.garbevo.R.string.title_device_ports),
            true
        )

        // Setup main fragment
        var consoleManagerDevicesList =
            supportFragmentManager.findFragmentById(com.garlafen.garbevo.R.id.activity_main_frame_layout) as ConsoleManagerDevicesFragment?
        if (consoleManagerDevicesList == null) {
            // Created only when the frame is empty, so after recreation the restored fragment is
            // reused rather than a second one being stacked on it.
            consoleManagerDevicesList = ConsoleManagerDevicesFragment.newInstance(searchResult)
            FragmentTransactions.addFragment(
                supportFragmentManager, consoleManagerDevicesList,
                com.garlafen.garbevo.R.id.activity_main_frame_layout
            )
        }
    }
}
