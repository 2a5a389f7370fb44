package devices

import com.garlafen.garbevo.R
import org.junit.Test
import support.*

class ExploreDevicesTest : AppTest() {
    private fun dump(tag: String) {
        println("== $tag: " + Host.top().javaClass.name)
        Host.texts().forEach { println("   " + it) }
    }

    @Test
    fun explore() {
        var a = Host.launch()
        a.click(R.id.btn_local); a = Host.follow(); dump("after local")
        a.type(R.id.input_base_url, "localhost"); a.click(R.id.btn_next)
        waitFor { Host.follow(); Host.top() !== a }; a = Host.follow(java.time.Duration.ofSeconds(3)); dump("after next")
        try { waitFor(10000) { Host.follow(); Host.top().findViewById<android.view.View>(R.id.input_tenant_name)?.isShown == true } } catch (e: Throwable) {}
        a = Host.top(); dump("login1")
        a.type(R.id.input_tenant_name, "acme"); a.type(R.id.input_portal_name, "cfportal"); a.click(R.id.btn_login)
        try { waitFor(10000) { Host.follow(); Host.top().findViewById<android.view.View>(R.id.input_password)?.isShown == true } } catch (e: Throwable) {}
        a = Host.top(); dump("login2")
        a.type(R.id.input_user_email, "admin"); a.type(R.id.input_password, "Admin#2024"); a.click(R.id.btn_login)
        try { waitFor(15000) { Host.follow(); Host.top().javaClass.simpleName == "TabsActivity" } } catch (e: Throwable) {}
        Host.follow(java.time.Duration.ofSeconds(3))
        try { waitFor(15000) { Host.follow(); Host.texts().any { it.startsWith("dev-") } } } catch (e: Throwable) {}
        dump("tabs")
    }
}
