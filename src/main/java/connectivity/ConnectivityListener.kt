package connectivity

/**
 * Told by [ConnectivityMonitor] when the device gains or loses a network with internet access.
 */
interface ConnectivityListener {
    fun onInternetConnectivityChanged(connected: Boolean)
}
