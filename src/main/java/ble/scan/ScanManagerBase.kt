/*
 * Collects found devices and runs the scan timeout shared by scanners. addDevice appends each new
 * device and reports the whole list through onGatewayFound. startScanTimeout reports the same list
 * through onScanComplete ten seconds later. The list is never cleared here, so it keeps growing
 * across scans on one instance.
 */
package ble.scan

import android.bluetooth.BluetoothDevice
import android.net.wifi.ScanResult
import android.os.CountDownTimer
import app.provisioning.model.ConfigDevice

abstract class ScanManagerBase {
    private val gateways: ArrayList<ConfigDevice> = ArrayList<ConfigDevice>()

    abstract fun onScanComplete(scannedGatewayArrayList: List<ConfigDevice>)

    abstract fun onGatewayFound(scannedGatewayArrayList: List<ConfigDevice>)

    interface Listener {
        fun onGatewaysFound(scannedGatewayArrayList: List<ConfigDevice>)
        fun onGatewaysUpdated(scannedGatewayArrayList: List<ConfigDevice>)
        fun onError()
    }

    protected fun addDevice(device: BluetoothDevice, rssi: Int, channel: Int) {
        if (!containsDevice(device)) {
            val configDevice = ConfigDevice(
                device = device,
                rssi = rssi,
                channel = channel
            )
            gateways.add(configDevice)
            onGatewayFound(gateways)
        }
    }

    fun startScanTimeout() {
        // Runs for 10000 ms with 1000 ms ticks that do nothing; only onFinish matters.
        object : CountDownTimer(10000, 1000) {
            override fun onFinish() {
                onScanComplete(gateways)
            }

            override fun onTick(millisUntilFinished: Long) {}

        }.start()
    }

    companion object

    /**
     * A stored Bluetooth device matches a BluetoothDevice candidate by address, and a stored Wi-Fi
     * ScanResult matches a Wi-Fi candidate by BSSID. Mixed types never match.
     */
    private fun containsDevice(candidate: Any?): Boolean {
        for (d in gateways) {
            if (d.device != null && candidate is BluetoothDevice) {
                if (d.device!!.address == candidate.address) {
                    return true
                }
            } else if (d.scanResult != null && candidate is ScanResult) {
                if (d.scanResult!!.BSSID == candidate.BSSID) {
                    return true
                }
            }
        }
        return false
    }
}
