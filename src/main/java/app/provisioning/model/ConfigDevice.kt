package app.provisioning.model

import android.bluetooth.BluetoothDevice
import android.net.wifi.ScanResult

/**
 * A gateway found by the BLE scan, with its selection and provisioning progress. status: 0 idle,
 * 1 provisioned, -1 failed, 2 provisioning, 3 waiting. A file counts as used once provisioning of
 * it has started (its provisionStatus is no longer 0).
 */
class ConfigDevice(
    var device: BluetoothDevice? = null,
    var rssi: Int = 0,
    var channel: Int = 0,
    var scanResult: ScanResult? = null
) {
    val bluetoothDevice: BluetoothDevice? get() = device

    var isSelected: Boolean = false
    val selected: Boolean get() = isSelected

    var status: Int = 0
    var mode: Int = 0
    var complete: Boolean = false
    var sessionId: String? = null

    var files: ArrayList<ProvisionFile> = ArrayList()

    // The file being sent; currentFile is the same file under the name the result handlers use.
    var activeFile: ProvisionFile? = null
    val currentFile: ProvisionFile? get() = activeFile

    val usedFilesCount: Int get() = files.count { it.provisionStatus != 0 }
    val successCount: Int get() = files.count { it.provisionStatus == 1 }
}
