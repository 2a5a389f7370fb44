/*
 * Drives the notifications tab end to end under Robolectric. Each test logs in, selects the
 * notifications item of the bottom navigation, then checks paging, deletion, opening a row or push
 * delivery against `server`. Host.follow moves the app on and returns the activity then on top, so
 * every step that starts a screen or a load is followed by it or by until. Pushes go to whatever
 * service the manifest registers for messaging events, as the messaging client would, so the test
 * never names that class.
 */
package notifications

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionPrefs
import com.garlafen.csf.ui.activity.NotificationDetailActivity
import com.garlafen.csf.ui.activity.TabsActivity
import com.garlafen.garbevo.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.AppTest
import support.Host
import support.loginAs
import support.rowOf
import support.touch
import support.waitFor
import java.time.Duration

class NotificationsTest : AppTest() {

    private val list = R.id.fragment_notification_list_recycler_view

    /**
     * Setting selectedItemId runs the navigation's own listener as a tap would. The returned
     * activity may be this same one when the tab swaps fragments in place.
     */
    private fun Activity.tab(id: Int): Activity {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        return Host.follow()
    }

    /** Waits for [done] while the app's clock runs on (its list loads after a delay). */
    private fun until(done: () -> Boolean) = waitFor { Host.follow(Duration.ofMillis(200)); done() }

    private fun notificationsTab(): Activity = loginAs("admin", "Admin#2024").tab(R.id.navigation_notification)

    /**
     * Reads only the rows currently attached to the RecyclerView, not the adapter's full data.
     * mapNotNull drops rows with no tv_title view, such as the loading row, so that row never
     * shows up as a subject.
     */
    private fun subjects(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_title)?.text?.toString() }
    }

    /** Long-presses the row, then the selection's "more" action and [action] of its sheet, and confirms. */
    private fun deleteVia(a: Activity, subject: String, action: Int) {
        touch(a.rowOf(list, subject), long = true)
        // check fails the test at once if no click listener ran, which means selection mode never
        // put the "more" action in the window.
        check(a.window.decorView.findViewById<View>(R.id.action_more).performClick())
        // The action sheet is the latest dialog here. Its click then opens the confirmation, which
        // becomes the latest dialog on the next line.
        ShadowDialog.getLatestDialog().findViewById<View>(action).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.follow()
    }

    /** The messaging client delivers messages and tokens to the service the manifest declares for its messages. */
    @Suppress("UNCHECKED_CAST")
    private fun deliver(intent: Intent) {
        val messaging = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Host.app.packageName)
        // The intent is limited to this package, so only the app's own declared service can match.
        // The !! fails the test if the manifest declares none.
        val service = Host.app.packageManager.resolveService(messaging, 0)!!.serviceInfo.name
        // setClassName makes the intent explicit for that service. startCommand(0, 1) passes flags
        // 0 and start id 1, as a first start would.
        Robolectric.buildService(Class.forName(service) as Class<Service>, intent.setClassName(Host.app, service))
            .create().startCommand(0, 1)
        Host.follow()
    }

    private fun push(title: String, body: String) = deliver(Intent("com.google.firebase.MESSAGING_EVENT")
        .putExtra("from", "console").putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body))

    /** Scrolls the list down as a user does until every notification is listed (12, newest first). */
    private fun scrollToEnd(a: Activity) {
        val rv = a.findViewById<RecyclerView>(list)
        // Each poll scrolls 600 px. Checking both the count of 12 and that the oldest subject is
        // the last row waits until the final page has replaced the loading row.
        until { repeat(3) { rv.scrollBy(0, 200) }; rv.adapter!!.itemCount == 12 && subjects(a).lastOrNull() == "Lab Console 2 is down" }
    }

    @Test
    fun listPagesNewestFirst() {
        val tabs = notificationsTab()
        until { subjects(tabs).firstOrNull() == "Weekly report" }
        assertEquals(11, tabs.findViewById<RecyclerView>(list).adapter!!.itemCount) // a page of 10 and the loading row
        scrollToEnd(tabs)
        // Three more seconds at the end must not change the count, so no further page is asked for
        // once all 12 are in.
        Host.follow(Duration.ofSeconds(3))
        assertEquals(12, tabs.findViewById<RecyclerView>(list).adapter!!.itemCount)
    }

    @Test
    fun deleteOneAndAll() {
        val tabs = notificationsTab()
        scrollToEnd(tabs)
        deleteVia(tabs, "Maintenance", R.id.action_delete)
        // The server count dropping from 12 to 11 while "Weekly report" stays shows that only the
        // selected row was deleted.
        until { server.notificationCount() == 11 && "Maintenance" !in subjects(tabs) && "Weekly report" in subjects(tabs) }
        deleteVia(tabs, "Weekly report", R.id.action_delete_all)
        // Delete-all empties the server to 0 and the list falls back to its empty text.
        until { server.notificationCount() == 0 && tabs.findViewById<View>(R.id.empty_text).isShown }
        assertTrue("No notifications." in Host.texts())
    }

    @Test
    fun openOne() {
        touch(notificationsTab().rowOf(list, "Lab Console 2 is down"))
        val detail = Host.follow()
        assertTrue(detail is NotificationDetailActivity)
        assertTrue(Host.texts().toString(), Host.texts().containsAll(listOf("Lab Console 2 is down", "Lab Console 2 stopped reporting.", "device_id: dev-cm-02")))
    }

    @Test
    fun pushInForegroundAndBackground() {
        val tabs = notificationsTab()
        // Called only so the list is known to have loaded before the push arrives.
        tabs.rowOf(list, "Weekly report")
        val manager = shadowOf(Host.app.getSystemService(NotificationManager::class.java))
        // The server gets the notification first, so the reload that the push triggers can list
        // it.
        server.addNotification("acme", "Door open", "Rack door opened.")
        push("Door open", "Rack door opened.")
        until { subjects(tabs).firstOrNull() == "Door open" }
        assertEquals("New notification received.", ShadowToast.getTextOfLatestToast())
        // While the notifications tab is showing, a push only raises a toast and refreshes the
        // list, and the system tray stays empty.
        assertTrue(manager.allNotifications.isEmpty())

        // With another tab selected, the same kind of push posts exactly one system notification
        // instead.
        tabs.tab(R.id.navigation_cm)
        server.addNotification("acme", "Fan fault", "Fan 2 stopped.")
        push("Fan fault", "Fan 2 stopped.")
        val posted = manager.allNotifications.single()
        assertEquals("Fan fault", shadowOf(posted).contentTitle)
        posted.contentIntent.send()
        val opened = Host.follow()
        assertTrue(opened is TabsActivity)
        // Host.top() is read fresh each poll because the list now belongs to the TabsActivity that
        // the content intent opened.
        until { "Fan fault" in subjects(Host.top()) }

        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-2"))
        // A new token delivered to the service is stored under this key.
        assertEquals("fcm-2", SessionPrefs.getString(Host.app, "refreshed_fcm_token"))
    }
}
