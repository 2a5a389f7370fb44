package support

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: runs the app from its launcher and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val screen = Host.launch()
        println("Screen: " + screen.javaClass.name)
        Host.texts().forEach { println("  " + it) }
    }
}
