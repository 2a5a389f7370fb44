package devicedetail

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import support.Host
import support.touch
import support.loginAs
import support.waitFor
import java.time.Duration

/** Logs in as [user] of acme, opens [device] from the devices tab and then its menu row [entry]. */
fun openDeviceScreen(user: String, device: String, entry: String): Activity {
    loginAs(user, PASSWORDS.getValue(user))
    // The devices tab reloads its list once the live session is up; a user taps after that.
    waitFor { Host.follow(Duration.ofMillis(200)); Host.texts().none { it.startsWith("Connecting") } }
    settle()
    tapText(device)
    tapText(entry)
    settle()
    return Host.top()
}

private val PASSWORDS = mapOf("admin" to "Admin#2024", "viewer" to "Viewer#2024")

/** Runs the main looper for [ms] of real time, so that the screen's live messages arrive. */
fun settle(ms: Long = 1000) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}

/** The shown TextView under [root] whose text is [text], scrolling lists from the top to find it. */
fun findText(text: String, root: View = Host.top().window.decorView): TextView? {
    fun walk(v: View): TextView? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
        return null
    }
    walk(root)?.let { return it }
    for (list in lists(root)) {
        if (list.canScrollVertically(-1)) {
            list.scrollToPosition(0)
            shadowOf(Looper.getMainLooper()).idle()
            walk(list)?.let { return it }
        }
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.height / 2)
            shadowOf(Looper.getMainLooper()).idle()
            walk(list)?.let { return it }
        }
    }
    return null
}

/** Waits for [text] to show, taps (or long-presses) it with a finger's touch events and follows. */
fun tapText(text: String, long: Boolean = false): Activity {
    var view: View? = null
    try {
        // A finger lands once the lists stand still: a list that is scrolling or animating changed
        // rows takes the touch itself.
        waitFor {
            Host.follow(Duration.ofMillis(200))
            val still = lists(Host.top().window.decorView).all {
                it.scrollState == RecyclerView.SCROLL_STATE_IDLE && it.itemAnimator?.isRunning != true && !it.hasPendingAdapterUpdates()
            }
            view = findText(text)
            still && view != null
        }
    } catch (e: AssertionError) {
        throw AssertionError("\"$text\" did not show on ${Host.top().javaClass.simpleName}: ${Host.texts()}")
    }
    touch(view!!, long)
    return Host.follow()
}

private fun lists(v: View): List<RecyclerView> =
    if (v is RecyclerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()

/** Taps the toolbar's search icon and types [query] into the search box that opens. */
fun searchFor(query: String) {
    touch(Host.top().findViewById(com.garlafen.garbevo.R.id.action_search))
    fun box(v: View): SearchView? =
        v as? SearchView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { box(g.getChildAt(it)) } }
    box(Host.top().window.decorView)!!.setQuery(query, false)
}
