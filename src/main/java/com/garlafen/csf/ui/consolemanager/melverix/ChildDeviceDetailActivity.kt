/*
 * Shows the detail screen for a single child device. It reads a SearchResult from the
 * "selected_child_device" extra, titles the toolbar with that device's name beside a back icon,
 * and hosts a MelveRixDetailFragment built from the same result.
 */
package com.garlafen.csf.ui.consolemanager.melverix

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.base.BaseActivity
import app.melverix.MelveRixDetailFragment
import com.garlafen.garbevo.R
import app.ui.binding.ChildDeviceDetailBinding
import app.model.SearchResult
import app.ui.util.FragmentTransactions

class ChildDeviceDetailActivity : BaseActivity() {


    lateinit var binding: ChildDeviceDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChildDeviceDetailBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        // The API 33 overload checks the parcel's type, while older releases use the untyped call;
        // either way sr may be null, and the title then gets a null name.
        val sr : SearchResult? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("selected_child_device", SearchResult::class.java)
        } else {
            intent.getParcelableExtra("selected_child_device")
        }

        val toolbar: Toolbar = binding.toolbar.toolbar
        setupToolbarWithIcon(toolbar, sr?.deviceName, true, R.mipmap.back_white)
        binding.toolbar.toolbar.visibility = View.VISIBLE

        val f: MelveRixDetailFragment? =
            this.supportFragmentManager.findFragmentById(R.id.activity_main_frame_layout) as MelveRixDetailFragment?

        if (f == null) {
            FragmentTransactions.addFragment(
                this.supportFragmentManager,
                MelveRixDetailFragment.Companion.newInstance(sr),
                R.id.activity_main_frame_layout
            )
        }
    }
}
