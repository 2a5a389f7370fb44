package configure

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.garbevo.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Host
import support.touch
import support.click
import support.loginAs
import support.waitFor
import java.time.Duration

/** Logs in as the tenant admin and opens the configure tab of the main tabs. */
fun configureTab(tabs: Activity = loginAs("admin", "Admin#2024")): Activity {
    tabs.click(R.id.navigation_configure)
    Host.follow()
    return tabs
}

/** The row of a list whose texts contain [text], waiting for it to show. */
fun Activity.row(listId: Int, text: String): View {
    var found: View? = null
    waitFor(30_000) {
        val list = findViewById<RecyclerView>(listId)
        found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> Host.texts(r).any { it.contains(text) } }
        found != null
    }
    return found!!
}

/** Presses a list row past the long-press time, as a finger would. */
fun longPress(row: View) {
    touch(row, long = true)
    Host.follow()
}

/** The texts of the dialog that shows last (alert, bottom sheet). */
fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView?.let { Host.texts(it) } ?: emptyList()

fun <T : View> View.find(type: Class<T>): T? {
    if (type.isInstance(this)) return type.cast(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
    return null
}
