/*
 * Shows one power outlet of a device in a list and keeps it current from MQTT events on the app
 * event bus. onCreate reads the outlet, its port and the device id from the intent. Only when the
 * outlet and port are both present does it register for events and build the adapter; otherwise it
 * finishes. Both subscribers take MqttEvent, so every posted event reaches both: one closes the
 * screen once devices were added, and the other pushes the matching outlet into the adapter.
 */
package com.garlafen.csf.ui.consolemanager.outlets

import android.os.Build
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import com.garlafen.csf.CSFApp
import app.ui.binding.ActivityPowerOutletDetailBinding
import app.model.PowerOutlet
import app.model.SearchResult
import mqtt.MqttEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import poweroutlet.PowerOutletAdapter
import app.ui.util.Logger

class PowerOutletDetailActivity : BaseActivity() {
    companion object {
        private val TAG3 = "com.garlafen.garbevo " + PowerOutletDetailActivity::class.java.simpleName
        const val MAX_COUNT2 = 8
    }

    private var adapter: PowerOutletAdapter? = null
    private var powerOutlet: PowerOutlet? = null
    private var port: String? = null
    private var deviceId: String? = null

    /**
     * Sticky, so the last MqttEvent posted as sticky is also delivered right at register time. If
     * that event reports added devices, the screen closes at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun newDevicesAddedByLPM(mqttEvents: MqttEvent) {
        val mIsLPMDiscoveyrStarted: Boolean = mqttEvents.isDevicesAdded()
        Logger.forTag(TAG3).info("newDevicesAddedByLPM()---> $mIsLPMDiscoveyrStarted")
        if (mIsLPMDiscoveyrStarted) {
            finish()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAttributesUpdateEvent(event: MqttEvent) {
        val result: SearchResult? = event.searchResult
        // A sticky event delivered during register in onCreate arrives before the adapter field is
        // set, so this check passes over it.
        if (adapter != null && result != null) {
            val p = port
            // Refresh the shown outlet only for updates of the selected device
            if (powerOutlet != null && p != null && result.deviceId == deviceId) {
                // Outlets are keyed by port string. With port "3", only outletMap["3"] goes to
                // updateOutlet, and a missing key is only logged.
                result.attributes?.outlets?.let { outletMap ->
                    val outlet = outletMap[p]
                    if (outlet != null) {
                        adapter?.updateOutlet(outlet)
                    } else {
                        Logger.forTag(TAG3).info("onAttributesUpdateEvent()---> powerOutlet null ")
                    }
                }
            }
            Logger.forTag(TAG3).info("onAttributesUpdateEvent()---> $result")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPowerOutletDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        powerOutlet = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra(
                "selected_power_outlet",
                PowerOutlet::class.java
            )

            else -> @Suppress("DEPRECATION") intent.getParcelableExtra("selected_power_outlet")
        }

        port = intent.getStringExtra("selected_power_outlet_port")
        deviceId =
            intent.getStringExtra("selected_console_manager_device_id")

        // The elvis covers both lets. A null outlet reaches finish(), and so does a null port,
        // because the inner let then returns null.
        powerOutlet?.let { outlet ->
            port?.let { port ->

                CSFApp.eventBus?.register(this)

                setupToolbarWithIcon(
                    binding.toolbar.toolbar,
                    outlet.outletName,
                    true,
                    com.garlafen.garbevo.R.mipmap.back_white
                )

                val layoutManager = LinearLayoutManager(this)
                binding.rvPowerOutletDetail.layoutManager = layoutManager
                binding.rvPowerOutletDetail.itemAnimator = DefaultItemAnimator()

                val adapter =
                    PowerOutletAdapter(outlet, port, false)
                this.adapter = adapter
                binding.rvPowerOutletDetail.adapter = adapter

            }
        } ?: finish()
    }

    /**
     * Unregisters before the base teardown, ending event delivery to this activity as it is
     * destroyed.
     */
    override fun onDestroy() {
        CSFApp.eventBus?.unregister(this)
        super.onDestroy()
    }

}
