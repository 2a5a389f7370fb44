/*
 * Opens the power outlets screen. It reads a search result from the intent using the
 * getParcelableExtra form that fits the API level, sets a titled toolbar and hosts a
 * PowerOutletsFragment built from that result.
 */
package com.garlafen.csf.ui.consolemanager.outlets

import android.os.Build
import android.os.Bundle
import app.base.BaseActivity
import com.garlafen.garbevo.R
import app.ui.binding.ActivityPowerOutletsBinding
import app.model.SearchResult
import app.outlet.PowerOutletsFragment
import app.ui.util.FragmentTransactions

class PowerOutletsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPowerOutletsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Android 13 and later use the class-typed overload, and older releases use the deprecated
        // untyped one. A missing extra gives null, which is passed to the fragment unchanged.
        val searchResult: SearchResult? = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra(
                "intent_key_search_result",
                SearchResult::class.java
            )

            else -> @Suppress("DEPRECATION") intent.getParcelableExtra("intent_key_search_result")
        }

        setupToolbar(
            binding.toolbar.toolbar, getString(R.string.title_power_outlets),
            true
        )

        // Setup main fragment
        var powerOutletsFragment =
            supportFragmentManager.findFragmentById(R.id.activity_main_frame_layout) as PowerOutletsFragment?
        if (powerOutletsFragment == null) {
            // Built only when the frame has no fragment, so recreation keeps the restored
            // instance.
            powerOutletsFragment = PowerOutletsFragment.newInstance(searchResult)
            FragmentTransactions.addFragment(
                supportFragmentManager, powerOutletsFragment,
                R.id.activity_main_frame_layout
            )

        }


    }
}
