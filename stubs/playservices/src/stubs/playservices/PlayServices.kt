// Stands in for Google Play services (a separate app on the phone) in its location-settings part:
// the GoogleApiClient the app builds talks to this stand-in instead of binding to Play services.
// It connects, and answers LocationServices.SettingsApi.checkLocationSettings from the phone's own
// location settings (location on with the GPS provider: SUCCESS; otherwise RESOLUTION_REQUIRED with
// the system's location-settings screen as its resolution). Installed in a Robolectric run with
// @Config(shadows = [PlayServices::class]).
package stubs.playservices

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BaseImplementation
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.FileDescriptor
import java.io.PrintWriter
import java.util.concurrent.TimeUnit

/** The client builder: what it builds is a client of this stand-in. */
@Implements(GoogleApiClient.Builder::class)
class PlayServices {
    @RealObject
    lateinit var builder: GoogleApiClient.Builder
    private val callbacks = ArrayList<GoogleApiClient.ConnectionCallbacks>()

    @Implementation
    fun addConnectionCallbacks(listener: GoogleApiClient.ConnectionCallbacks): GoogleApiClient.Builder {
        callbacks.add(listener)
        return builder
    }

    @Implementation
    fun build(): GoogleApiClient = Client(RuntimeEnvironment.getApplication(), callbacks)

    class Client(private val context: Context, private val callbacks: List<GoogleApiClient.ConnectionCallbacks>) : GoogleApiClient() {
        private val main = Handler(Looper.getMainLooper())
        private var connected = false

        override fun getContext(): Context = context
        override fun getLooper(): Looper = Looper.getMainLooper()

        override fun connect() {
            // The connection always succeeds after one main-looper turn, and no connection-failed
            // listener is ever told of a failure.
            main.post {
                connected = true
                callbacks.forEach { it.onConnected(Bundle()) }
            }
        }

        override fun disconnect() {
            connected = false
        }

        override fun reconnect() = connect()
        override fun isConnected() = connected
        override fun isConnecting() = false
        override fun blockingConnect(): ConnectionResult = ConnectionResult(ConnectionResult.SUCCESS).also { connected = true }
        override fun blockingConnect(timeout: Long, unit: TimeUnit): ConnectionResult = blockingConnect()
        override fun getConnectionResult(api: Api<*>): ConnectionResult = ConnectionResult(ConnectionResult.SUCCESS)
        override fun hasConnectedApi(api: Api<*>) = connected && api == LocationServices.API
        override fun clearDefaultAccountAndReconnect(): PendingResult<Status> = throw UnsupportedOperationException()
        override fun dump(prefix: String, fd: FileDescriptor, writer: PrintWriter, args: Array<String>) {}
        // Listeners passed here are dropped, unlike GoogleApiClient, which adds them; only the
        // callbacks given to the builder hear of a connection.
        override fun registerConnectionCallbacks(listener: ConnectionCallbacks) {}
        override fun registerConnectionFailedListener(listener: OnConnectionFailedListener) {}
        override fun unregisterConnectionCallbacks(listener: ConnectionCallbacks) {}
        override fun unregisterConnectionFailedListener(listener: OnConnectionFailedListener) {}
        override fun isConnectionCallbacksRegistered(listener: ConnectionCallbacks) = callbacks.contains(listener)
        override fun isConnectionFailedListenerRegistered(listener: OnConnectionFailedListener) = false
        override fun stopAutoManage(activity: androidx.fragment.app.FragmentActivity) {}

        /** A call made before the connection completes waits for it, as Play services queues it. */
        override fun <A : Api.AnyClient, R : Result, T : BaseImplementation.ApiMethodImpl<R, A>> enqueue(call: T): T {
            main.post { answer(call) }
            return call
        }

        @Suppress("UNCHECKED_CAST")
        private fun answer(call: BaseImplementation.ApiMethodImpl<*, *>) {
            if (!connected) {
                main.post { answer(call) }
                return
            }
            check(call.api == LocationServices.API) { "this stand-in answers only the location-settings check" }
            val locations = context.getSystemService(LocationManager::class.java)
            // The request's own settings are ignored, so only location being on with GPS counts,
            // and the result carries no LocationSettingsStates, unlike Play services, which checks
            // what the request asks for.
            val satisfied = locations.isLocationEnabled && locations.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val status = if (satisfied) Status(LocationSettingsStatusCodes.SUCCESS)
            else Status(
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                PendingIntent.getActivity(context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
            )
            (call as BasePendingResult<LocationSettingsResult>).setResult(LocationSettingsResult(status, null))
        }
    }
}
