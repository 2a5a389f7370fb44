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
import support.loginAs
import support.waitFor
import java.time.Duration

/** Logs in as [user] of acme, opens [device] from the devices tab and then its menu row [entry]. */
fun openDeviceScreen(user: String, device: String, entry: String): Activity {
    loginAs(user, PASSWORDS.getValue(user))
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

/** The shown TextView under [root] whose text is [text], scrolling lists down to find it. */
fun findText(text: String, root: View = Host.top().window.decorView): TextView? {
    fun walk(v: View): TextView? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
        return null
    }
    walk(root)?.let { return it }
    for (list in lists(root)) {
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
        waitFor { Host.follow(Duration.ofMillis(200)); view = findText(text); view != null }
    } catch (e: AssertionError) {
        throw AssertionError("\"$text\" did not show on ${Host.top().javaClass.simpleName}: ${Host.texts()}")
    }
    // A finger lands once the lists stand still (a list still scrolling takes the touch itself).
    waitFor { Host.follow(Duration.ofMillis(100)); lists(Host.top().window.decorView).all { it.scrollState == RecyclerView.SCROLL_STATE_IDLE } }
    tap(findText(text) ?: view!!, long)
    return Host.follow()
}

private fun lists(v: View): List<RecyclerView> =
    if (v is RecyclerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()

/** Touches [view] at its centre: down, then up at once (a tap) or after the long-press time. */
fun tap(view: View, long: Boolean = false) {
    val at = IntArray(2)
    view.getLocationInWindow(at)
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val t = SystemClock.uptimeMillis()
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    val hold = if (long) ViewConfiguration.getLongPressTimeout() + 100L else 50L
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold))
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps the toolbar's search icon and types [query] into the search box that opens. */
fun searchFor(query: String) {
    tap(Host.top().findViewById(com.garlafen.garbevo.R.id.action_search))
    fun box(v: View): SearchView? =
        v as? SearchView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { box(g.getChildAt(it)) } }
    box(Host.top().window.decorView)!!.setQuery(query, false)
}
