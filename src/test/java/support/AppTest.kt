package support

import android.app.Activity
import android.view.View
import android.widget.EditText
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
    }
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = check(findViewById<View>(id).performClick())
