package support

import android.app.Activity
import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import stubs.server.StubServer

/** Base of the tests that drive the app against the console-server stand-in (started once per JVM). */
@RunWith(AppTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
        server.reset()
        MqttServiceHost.start()
        androidRetrofit()
    }

    @After
    fun stopMqttService() = MqttServiceHost.stop()
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = check(findViewById<View>(id).performClick())

/**
 * Retrofit picks its platform once, from the JVM's name: on Android ("Dalvik") it hands replies to
 * the main looper, elsewhere to OkHttp's threads. Under Robolectric it is made to pick Android, as on
 * a device; OkHttp is set up first so that it keeps the JVM's TLS.
 */
internal fun androidRetrofit() {
    okhttp3.internal.platform.Platform.get()
    val vm = System.getProperty("java.vm.name")
    System.setProperty("java.vm.name", "Dalvik")
    try {
        retrofit2.Retrofit.Builder()
    } finally {
        System.setProperty("java.vm.name", vm)
    }
}
