/*
 * Scans for nearby Bluetooth LE gateways and reports matches to a listener. startScan arms the
 * base class's ten-second timer, then scans with filters on four service UUIDs. A single scan
 * result is added only if its normalised name contains the normalised type of the gateway passed
 * in the launching activity's intent; batch results skip that match. Added devices go to addDevice
 * in the base class, which drops repeated addresses and calls back onGatewayFound. When the timer
 * ends, onScanComplete stops the scan and hands the final list to the listener.
 */
package ble.scan

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.provisioning.model.ConfigDevice
import app.provisioning.model.LtrxGateway
import app.ui.util.Logger
import ble.config.BleUuids
import java.util.Locale

class BleGatewayScanner(activity: Activity, private val listener: ScanManagerBase.Listener?) :
    ScanManagerBase(), BluetoothAdapter.LeScanCallback {


    private val context: Context = activity
    private var adapter: BluetoothAdapter? = null
    private var scanner: BluetoothLeScanner? = null
    private val seenAddresses = HashSet<String>()
    /**
     * Read once from the launching activity's intent. When the extra or its type is absent, name
     * matching in onLeScan and onScanResult never passes, so those paths add nothing.
     */
    private val targetGateway:LtrxGateway?
    init {
        targetGateway= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.intent.getParcelableExtra(
                BleUuids.selectedGatewayFamilyKey,
                LtrxGateway::class.java
            )
        } else {
            activity.intent.getParcelableExtra(BleUuids.selectedGatewayFamilyKey)
        }
    }

    override fun onScanComplete(scannedGatewayArrayList: List<ConfigDevice>) {
        stopScan()
        listener?.onGatewaysUpdated(scannedGatewayArrayList)
    }

    /**
     * Receives the whole accumulated list each time a device is added, not only the new one.
     */
    override fun onGatewayFound(scannedGatewayArrayList: List<ConfigDevice>) {
        listener?.onGatewaysFound(scannedGatewayArrayList)
    }

    /**
     * The timer is armed before any check. So onScanComplete and the listener's onGatewaysUpdated
     * still run after ten seconds even when no scan starts, because Bluetooth is off, the
     * permission is missing or the scanner is unavailable.
     */
    fun startScan() {
        startScanTimeout()
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        adapter = bluetoothManager.adapter
        // With no adapter and a listener, onError is reported and the method returns. With no
        // listener it carries on, but scanner stays null, so nothing starts.
        if (adapter==null) {
            if (listener != null) {
                try {
                    listener.onError()
                } catch (t: Throwable) {
                    Logger.forTag("CONFIGURE.BLEGatewayScanManager")
                         .error("onCreate(): error calling onError")
                }
                return
            }
        }
        scanner=adapter?.bluetoothLeScanner
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        val filters: MutableList<ScanFilter> = mutableListOf()
        val uuids = BleUuids
        // Results that match any one of these service UUID filters are delivered.
        filters.add(ScanFilter.Builder().setServiceUuid(ParcelUuid(uuids.gatewayServiceUuid)).build())
        filters.add(ScanFilter.Builder().setServiceUuid(ParcelUuid(uuids.gatewayServiceUuidAlt)).build())
        filters.add(ScanFilter.Builder().setServiceUuid(ParcelUuid(uuids.provisionServiceUuid)).build())
        filters.add(ScanFilter.Builder().setServiceUuid(ParcelUuid(uuids.configUuid)).build())

        // A new callback is made on every call, and stopScan stops whichever one this field holds,
        // so stopScan has to run before startScan is called again.
        scanCallback = ScanCallbackHolder().scanCallback
        if (adapter != null && adapter!!.isEnabled) {
            // On Android 12 and later, scanning needs BLUETOOTH_SCAN; without it the call does
            // nothing and reports nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (scanner != null) {
                        scanner!!.startScan(filters, settings, scanCallback)
                    }
                }
            } else {
                if (scanner != null) {
                    scanner!!.startScan(filters, settings, scanCallback)
                }
            }
        }
    }

    private lateinit var scanCallback: ScanCallback

    /**
     * stopScan reaches scanCallback only when adapter is non-null. startScan never leaves adapter
     * set without also assigning the callback, so the lateinit field is initialised by then.
     */
    fun stopScan() {
        if (adapter != null && adapter!!.isEnabled) {
            if (scanner != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            android.Manifest.permission.BLUETOOTH_SCAN
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (scanner != null) {
                            scanner!!.stopScan(scanCallback)
                        }
                    }
                } else {
                    if (scanner != null) {
                        scanner!!.stopScan(scanCallback)
                    }
                }
            }
        }
    }

    /**
     * Legacy LeScanCallback path with the same name and type filtering as onScanResult. On Android
     * 12 and later, reading the device name needs BLUETOOTH_CONNECT, so without it the result is
     * dropped.
     */
    override  fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        if (seenAddresses.size == 0 || !seenAddresses.contains(device.address)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
            }

            Logger.forTag("CONFIGURE.BLEGatewayScanManager")
                 .error("onLeScan()" + "---> name: " + device.name + " address: " + device.address)

            // Both strings are stripped to letters and digits and upper-cased before the substring
            // test. Example: type "Gw-10" becomes "GW10", and device name "gw_10 lab" becomes
            // "GW10LAB", which contains it, so the device is added.
            val type = targetGateway?.type?.replace("[^a-zA-Z0-9]".toRegex(), "")?.uppercase(
                Locale.ROOT
            )

            if (!TextUtils.isEmpty(device.name) && !TextUtils.isEmpty(device.address)) {
                val name = device.name.replace("[^a-zA-Z0-9]".toRegex(), "").uppercase(
                    Locale.ROOT
                )
                if (type != null) {
                    if (name.contains(type)) {
                        // Channel 0 is passed for every Bluetooth entry.
                        addDevice(device, rssi, 0)
                    }
                }

            }
        }
    }

    /**
     * Inner class so its callback can read the scanner's context, listener and target gateway.
     */
    inner class ScanCallbackHolder {
        val scanCallback: ScanCallback = object : ScanCallback() {
                private val TAG = "CONFIGURE." + ScanCallbackHolder::class.java.simpleName

                // Unlike onScanResult, no name-type match applies here. A missing permission drops
                // the whole batch, and an entry lacking a name or address is skipped.
                override fun onBatchScanResults(results: List<ScanResult>) {
                    super.onBatchScanResults(results)
                    for (result in results) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    android.Manifest.permission.BLUETOOTH_CONNECT
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return
                            }
                        }
                        Logger.forTag(TAG)
                             .error(
                                "onBatchScanResults()" + "---> name: " + result.device.name + " address: " + result.device.address
                            )
                        if (TextUtils.isEmpty(result.device.name) || TextUtils.isEmpty(
                                result.device.address
                            )
                        ) {
                            continue
                        }
                        // Devices are recorded only while a listener exists.
                        if (listener != null) {
                            addDevice(result.device,result.rssi,0)
                        }
                    }
                }

                // A failure is only logged. The listener is not told, and the base timer still
                // completes the scan with whatever was found.
                override fun onScanFailed(errorCode: Int) {
                    super.onScanFailed(errorCode)
                    Logger.forTag(TAG)
                         .error("onScanFailed $errorCode")
                }

                override fun onScanResult(callbackType: Int, result: ScanResult) {
                    super.onScanResult(callbackType, result)
                    // Repeated addresses are also dropped later by addDevice, which ignores an
                    // address already in the gateway list.
                    if (seenAddresses.size == 0 || !seenAddresses.contains(result.device.address)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    android.Manifest.permission.BLUETOOTH_CONNECT
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return
                            }
                        }
                        Logger.forTag(TAG)
                             .error(
                                "onScanResult()" + "---> name: " + result.device.name + " address: " +
                                        result.device.address
                                        + " Rssi: " + result.rssi
                            )
                        if (!TextUtils.isEmpty(result.device.name) && !TextUtils.isEmpty(
                                result.device.address
                            )
                        ) {
                            if (listener != null) {
                                val type = targetGateway?.type?.replace(
                                    "[^a-zA-Z0-9]".toRegex(),
                                    ""
                                )?.uppercase(
                                    Locale.ROOT
                                )

                                    if (type != null && result.device.name.replace(
                                            "[^a-zA-Z0-9]".toRegex(),
                                            ""
                                        )
                                            .uppercase(Locale.ROOT).contains(type)
                                    ) {
                                        addDevice(result.device,result.rssi,0)

                                    }

                            }
                        }
                    }
                }
            }
    }

    companion object

}
