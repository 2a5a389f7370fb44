package com.garlafen.csf.ui.configure.ble

import android.bluetooth.BluetoothDevice
import android.content.Context

/**
 * Connection side of the GATT service: connect to a device by address and ask whether it is
 * connected. BLEGattServicesManager implements it.
 */
interface BLEConnectionManager {
    /**
     * Starts a GATT connection to the device with this address. Returns false when no connection
     * attempt could be started.
     */
    fun connect(address: String?, context: Context): Boolean

    /**
     * True when this manager holds a GATT connection to the device that is connected. Null for a
     * null device.
     */
    fun isDeviceConnected(device: BluetoothDevice?): Boolean?

    /**
     * The device's GATT connection state, one of the BluetoothProfile.STATE_* values.
     */
    fun getConnectionState(device: BluetoothDevice): Int
}
