package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * App-wide watcher of the device's networks. [init] creates the single instance; a registered
 * [ConnectivityListener] hears every change of internet availability.
 */
class ConnectivityMonitor private constructor(context: Context) {

    private val connectivityManager: ConnectivityManager? =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    private var listener: ConnectivityListener? = null
    private var lastConnected: Boolean? = null
    private val availableNetworks = HashSet<Network>()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            synchronized(availableNetworks) { availableNetworks.add(network) }
            notifyListener(true)
        }

        override fun onLost(network: Network) {
            // Connected as long as another network with internet access remains.
            val connected = synchronized(availableNetworks) {
                availableNetworks.remove(network)
                availableNetworks.isNotEmpty()
            }
            notifyListener(connected)
        }
    }

    private fun notifyListener(connected: Boolean) {
        if (lastConnected == connected) return
        lastConnected = connected
        listener?.onInternetConnectivityChanged(connected)
    }

    /**
     * Starts watching the networks with internet access and reports to the listener. A second
     * registration replaces the first listener.
     */
    fun register(listener: ConnectivityListener) {
        val wasRegistered = this.listener != null
        this.listener = listener
        if (!wasRegistered) {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            connectivityManager?.registerNetworkCallback(request, networkCallback)
        }
    }

    /** Stops watching and forgets the listener. */
    fun unregister() {
        if (listener == null) return
        listener = null
        lastConnected = null
        synchronized(availableNetworks) { availableNetworks.clear() }
        connectivityManager?.unregisterNetworkCallback(networkCallback)
    }

    /** True when the active network reports internet access. */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Drops the cached last state on low memory; the next callback reports afresh. */
    fun trimMemory() {
        lastConnected = null
    }

    companion object {
        var instance: ConnectivityMonitor? = null
            private set

        fun init(context: Context) {
            if (instance == null) {
                instance = ConnectivityMonitor(context)
            }
        }
    }
}
