/*
 * Opens a detail screen for one telemetry group or item passed in the Status_Record extra. It
 * takes the toolbar title from the group's value or the item's name, then hands that entry's
 * children to a TelemetryDetailsFragment placed in the main frame layout.
 */
package com.garlafen.csf.ui.consolemanager.telemetry

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import app.base.BaseActivity
import com.garlafen.garbevo.R
import app.ui.binding.TelemetryDetailsBinding
import model.TelemetryGroup
import model.TelemetryItem
import telemetry.TelemetryDetailsFragment
import app.ui.util.FragmentTransactions

class TelemetryDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = TelemetryDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("Status_Record", Parcelable::class.java)
        } else {
            intent.getParcelableExtra("Status_Record")
        }
        var dataList: ArrayList<TelemetryItem?>? = null
        // Any other extra type, or a missing extra, leaves dataList null and sets up no toolbar.
        if (extras is TelemetryGroup) {
            val title = extras.value
            dataList = extras.children
            setupToolbarWithIcon(binding.toolbar.toolbar, title, true, R.mipmap.back_white)
        } else if (extras is TelemetryItem) {
            val title = extras.name
            dataList = extras.children
            setupToolbarWithIcon(binding.toolbar.toolbar, title, true, R.mipmap.back_white)
        }

        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only when none is found, which avoids stacking duplicates.
        var detailsFragment =
            supportFragmentManager.findFragmentById(R.id.activity_main_frame_layout) as TelemetryDetailsFragment?
        if (detailsFragment == null) {
            detailsFragment = TelemetryDetailsFragment.newInstance(dataList)
            FragmentTransactions.addFragment(supportFragmentManager, detailsFragment, R.id.activity_main_frame_layout)
        }
    }
}
