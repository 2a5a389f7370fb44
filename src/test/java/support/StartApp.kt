package support

import org.junit.Test
import org.junit.runner.RunWith

/**
 * The README's start command: runs the app from its launcher and prints what the screen shows. The
 * console-server stand-in runs apart (README); this does only the host's part.
 */
@RunWith(AppTestRunner::class)
class StartApp {
    @Test
    fun start() {
        MqttServiceHost.start()
        androidRetrofit()
        val screen = Host.launch()
        println("Screen: " + screen.javaClass.name)
        Host.texts().forEach { println("  " + it) }
    }
}
