/*
 * Receives the presenter's search results: port-keyed devices, position-keyed ports, and the total
 * count with its sort data.
 */
package garbevo

import app.base.MessageHandler
import app.model.ManagedDevice
import java.util.ArrayList
import java.util.HashMap
import androidx.collection.ArrayMap

/**
 * View interface for DeviceSearchPresenter
 */
interface DeviceSearchView : MessageHandler {
    fun showManagedDevices(devices: HashMap<String, ManagedDevice>, showLoading: Boolean)
    fun showPorts(devices: ArrayMap<String, ManagedDevice>, showLoading: Boolean)
    fun showDeviceCount(count: Int, sortMap: ArrayList<Any>)
}
