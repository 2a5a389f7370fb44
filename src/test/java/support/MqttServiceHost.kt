package support

import android.content.Intent
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Plays the Android host's part for the MQTT client's own service (Paho's MqttService, declared in
 * the manifest): Robolectric creates no service on bindService, so each test gets one, created,
 * started and handed to the client's bindService as Android would, and destroyed after the test.
 */
object MqttServiceHost {
    private var service: ServiceController<MqttService>? = null

    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent().setClassName(app, MqttService::class.java.name)
        val controller = Robolectric.buildService(MqttService::class.java, intent).create().startCommand(0, 1)
        service = controller
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, controller.get().onBind(intent))
    }

    /** At the test's end the screens close (they leave the event bus and the session), then the service. */
    fun stop() {
        runCatching { Host.endAll() }
        service?.destroy()
        service = null
    }
}
