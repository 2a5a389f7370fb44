/*
 * Shows one managed device. It reads the device, its port and a console manager device id from the
 * launching intent, picks a header style and hosts a detail fragment built from those three
 * values. The header is either the standard toolbar or a card with the device name and a status
 * icon, chosen by whether the console manager id is empty. Public setters let other code write
 * model, firmware, node and name text into that card later. Because binding is assigned in
 * onCreate, none of them may run before it.
 */
package com.garlafen.csf.ui.consolemanager.manageddevices

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.base.BaseActivity
import com.garlafen.garbevo.R
import app.ui.binding.ActivityManagedDeviceDetailBinding
import devices.ManagedDeviceDetailFragment
import app.model.ManagedDevice
import app.ui.util.FragmentTransactions

class ManagedDeviceDetailActivity : BaseActivity() {
    lateinit var binding: ActivityManagedDeviceDetailBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManagedDeviceDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Android 13 (TIRAMISU) and later use the class-typed getParcelableExtra overload, and
        // older releases use the untyped one. Either way, a missing extra gives null, and the null
        // is passed on to the toolbar, card and fragment.
        val mdSelected: ManagedDevice? = when {

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra(
                "selected_managed_device",
                ManagedDevice::class.java
            )

            else -> @Suppress("DEPRECATION") intent.getParcelableExtra("selected_managed_device")
        }

        val port =
            intent.getStringExtra("selected_managed_device_port")
        val consoleManagerDeviceId =
            intent.getStringExtra("selected_console_manager_device_id")

        setupToolbarWithIcon(
            binding.toolbar.toolbar,
            mdSelected?.name, true,
            com.garlafen.garbevo.R.mipmap.back_white
        )

        // TextUtils.isEmpty is true for both null and "". A launch without the console manager id,
        // or with an empty one, therefore takes the card header branch and hides the toolbar.
        if (TextUtils.isEmpty(consoleManagerDeviceId)) {

            binding.rlCvToolbar.visibility = View.VISIBLE
            binding.toolbar.toolbar.visibility = View.GONE

            // A null or empty name shows "-" rather than blank text.
            binding.tvMdCardMdName.text =
                if (!TextUtils.isEmpty(mdSelected?.name)) mdSelected?.name else "-"
            updateStatusIcon(mdSelected)

        } else {
            binding.rlCvToolbar.visibility = View.GONE
            binding.toolbar.toolbar.visibility = View.VISIBLE
        }



        //Setup main fragment
        var managedDeviceDetailFragment =
            supportFragmentManager.findFragmentById(com.garlafen.garbevo.R.id.activity_main_frame_layout) as ManagedDeviceDetailFragment?
        if (managedDeviceDetailFragment == null) {
            // The fragment is built and added only when the frame holds none. After the activity
            // is recreated, the restored fragment is kept rather than added a second time.
            managedDeviceDetailFragment = ManagedDeviceDetailFragment.newInstance(
                mdSelected,
                port, consoleManagerDeviceId
            )
            FragmentTransactions.addFragment(
                supportFragmentManager, managedDeviceDetailFragment,
                com.garlafen.garbevo.R.id.activity_main_frame_layout
            )
        }

        //Handle back home
        binding.homeIcon.setOnClickListener(::onBackClicked)

    }

    private fun onBackClicked(it: View) {
        navigateBack()
    }

    private fun navigateBack() {
        onBackPressed()
    }

    fun setModelText(modelText: String?) {
        binding.tvMdCardCmValues.text = modelText
    }

    fun setFirmwareText(firmwareVersion: String?) {
        binding.tvMdParentDeviceName.text = firmwareVersion
    }

    fun setDeviceInfo(connectedNodeRef: String?, detectedNodeRef: String?) {
        binding.tvCmdCardMdBytesIn.text = connectedNodeRef
        binding.tvCmdCardMdBytesOut.text = detectedNodeRef
    }

    fun setDeviceName(deviceName: String?) {
        binding.tvMdCardMdName.text = deviceName
    }

    /**
     * Maps the status text to an icon. "Disconnected" and "Overdue" each get their own icon, and
     * any other non-empty status, for example "Online", shows the connected icon. A null or empty
     * status leaves resId at 0.
     */
    fun updateStatusIcon(mdSelected: ManagedDevice?) {
        var resId = 0
        if (!TextUtils.isEmpty(mdSelected?.status)) {
            resId = if (mdSelected?.status == "Disconnected") {
                R.mipmap.disconnected
            } else if (mdSelected?.status == "Overdue") {
                R.mipmap.warning
            } else R.mipmap.connected
        }
        binding.imgMdState.setImageResource(resId)
    }
}
