/*
 * Displays the details of one provisioning log read from the starting intent. onCreate reads the
 * log, sets up a vertical list with dividers, and submits five text rows built by rowsOf. The
 * toolbar's up arrow closes the screen.
 */
package com.garlafen.csf.ui.configure.logs

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.logs.LogHeaderAdapter
import app.provisioning.model.ProvLog
import app.ui.binding.ActivityLogDetailBinding
import com.garlafen.garbevo.R
import java.text.DateFormat
import java.util.Date

/**
 * Shows one provisioning log, passed as the Parcelable extra "selected_log", as rows in the order
 * LogHeaderAdapter labels them: timestamp, status, serial number, template, method.
 */
class LogDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityLogDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar.toolbar, getString(R.string.title_configuration_log), true)

        // The class-typed getParcelableExtra overload exists from API 33; older versions use the
        // deprecated untyped one.
        val log: ProvLog? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("selected_log", ProvLog::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("selected_log")
        }

        val adapter = LogHeaderAdapter()
        binding.rvLogDetail.layoutManager = LinearLayoutManager(this)
        binding.rvLogDetail.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        binding.rvLogDetail.adapter = adapter
        // Without a log the list stays empty.
        if (log != null) adapter.submitList(rowsOf(log))
    }

    private fun rowsOf(log: ProvLog): List<String> {
        // log.timestamp is taken as epoch milliseconds and shown in the device's locale and time
        // zone.
        val timestamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(Date(log.timestamp))
        // Only -1 is a failure, as in the log list.
        val status = getString(if (log.provisionStatus == -1) R.string.log_status_failed else R.string.log_status_success)
        // provisionVia 1 shows the BLE label; any other value shows its number, e.g. 2 shows "2".
        val method = if (log.provisionVia == 1) getString(R.string.log_method_ble) else log.provisionVia.toString()
        // A missing serial number or template becomes an empty string, so the list always has five
        // rows matching the adapter's labels.
        return listOf(timestamp, status, log.gatewaySNo ?: "", log.profileName ?: "", method)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow only finishes, returning to whichever screen started this one.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
