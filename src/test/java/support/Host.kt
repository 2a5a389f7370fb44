package support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Plays the Android host's part for the app under Robolectric: starts the launcher activity that the
 * manifest declares, runs the main looper, and starts each activity the app asks for, as Android would:
 * the one it covers is paused and stopped, and one that finishes is ended and the one under it shown again.
 */
object Host {
    val activities = ArrayList<ActivityController<out Activity>>()

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** Starts the app from its launcher intent and follows its own navigation. */
    fun launch(idle: Duration = Duration.ofSeconds(4)): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        activities.clear()
        answered.clear()
        stopped.clear()
        onlineNetwork()
        start(intent)
        return follow(idle)
    }

    /** The device's active network reports internet access, as on a phone that is online. */
    private fun onlineNetwork() {
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper for [idle], starting the activities the app asks for; returns the top one. */
    fun follow(idle: Duration = Duration.ofSeconds(1)): Activity {
        var step = 0
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(idle)
            deliverResults()
            val next = shadowOf(app).nextStartedActivity ?: activities.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivity }
            if (next != null) start(next)
            if ((!endFinished() && next == null) || ++step > 20) break
        }
        return top()
    }

    private val answered = HashSet<Activity>()

    /** Hands each finished activity's result to the one under it, as Android does for a start for result. */
    private fun deliverResults() {
        for (i in 1 until activities.size) {
            val done = activities[i].get()
            if (!done.isFinishing || !answered.add(done)) continue
            val caller = activities.subList(0, i).lastOrNull { !it.get().isFinishing }?.get() ?: continue
            try {
                shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
            } catch (e: NullPointerException) {
                if (e.message?.startsWith("No intent matches") != true) throw e // else: not started for a result
            }
        }
    }

    /** Activities covered by another one, stopped until they show again. */
    private val stopped = HashSet<Activity>()

    /** Pauses, stops and destroys the finished activities; the one that shows again restarts. False if none had finished. */
    private fun endFinished(): Boolean {
        val done = activities.filter { it.get().isFinishing && !it.get().isDestroyed }
        if (done.isEmpty()) return false
        val shown = done.filter { it.get() !in stopped }
        shown.forEach { it.pause() }
        activities.lastOrNull { !it.get().isFinishing && !it.get().isDestroyed }
            ?.let { if (stopped.remove(it.get())) it.restart().resume() }
        shown.forEach { it.stop() }
        done.forEach { stopped.remove(it.get()); it.destroy() }
        return true
    }

    /** Ends every activity still there, top first, as Android does when the app's task is closed. */
    fun endAll() {
        for (c in activities.asReversed().filter { !it.get().isDestroyed }) {
            if (stopped.remove(c.get())) c.destroy() else c.pause().stop().destroy()
        }
    }

    fun top(): Activity = activities.last { !it.get().isFinishing && !it.get().isDestroyed }.get()

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) activities.forEach { it.get().finish() }
        val covered = activities.filter { !it.get().isDestroyed && it.get() !in stopped }
        covered.forEach { it.pause() }
        activities.add(Robolectric.buildActivity(cls, intent).setup())
        covered.forEach { it.stop(); stopped.add(it.get()) }
    }

    /** The texts that show on the screen, in layout order. */
    fun texts(root: View = top().window.decorView): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}

/** Runs the main looper until [done] holds, while the app's network calls take real time. */
fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting")
}
