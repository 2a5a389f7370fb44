/*
 * Opens the child-device list for the device passed in the "intent_key_search_result" extra. It
 * sets a toolbar titled with the child_devices string and hosts a MelveRixFragment built from that
 * SearchResult.
 */
package com.garlafen.csf.ui.consolemanager.melverix

import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.base.BaseActivity
import app.melverix.MelveRixFragment
import com.garlafen.garbevo.R
import app.ui.binding.ManagedDevicesBinding
import app.model.SearchResult
import app.ui.util.FragmentTransactions

class MelveRixActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ManagedDevicesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On API 33 and later the class-checked overload is used. The result may be null and is
        // handed to the fragment as is.
        val sr : SearchResult? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("intent_key_search_result", SearchResult::class.java)
        } else {
            intent.getParcelableExtra("intent_key_search_result")
        }

        val toolbar : Toolbar = binding.toolbarBinding.toolbar
        setupToolbar(toolbar,  getString(R.string.child_devices), true)

        val f: MelveRixFragment? = this.supportFragmentManager.findFragmentById(R.id.activity_main_frame_layout) as MelveRixFragment?
        if (f == null) {
            FragmentTransactions.addFragment(
                this.supportFragmentManager,
                MelveRixFragment.Companion.newInstance(sr),
                R.id.activity_main_frame_layout
            )
        }
    }
}
