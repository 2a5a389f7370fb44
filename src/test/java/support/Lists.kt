package support

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The shown row of the list [listId] whose texts include every [text], scrolling the list to it; waits for it. */
fun Activity.rowOf(listId: Int, vararg text: String): View {
    var row: View? = null
    waitFor {
        Host.follow(Duration.ofMillis(100))
        val list = findViewById<RecyclerView>(listId)
        for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            row = list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { Host.texts(it).containsAll(text.toList()) }
            if (row != null) break
        }
        row != null
    }
    return row!!
}

/** Touches [view] at its centre as a finger would: a tap, or a press held past the long-press time. */
fun touch(view: View, long: Boolean = false) {
    val at = IntArray(2)
    view.getLocationInWindow(at)
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val t = SystemClock.uptimeMillis()
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (long) ViewConfiguration.getLongPressTimeout() + 100L else 50L))
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}
