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
import notification.NotificationListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.AppTest
import support.Host
import support.loginAs
import support.rowOf
import support.touch
import support.waitFor

@Config(qualifiers = "w411dp-h891dp")
class NotificationsTest : AppTest() {

    private val list = R.id.fragment_notification_list_recycler_view

    private fun Activity.tab(id: Int): Activity {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        return Host.follow()
    }

    private fun notificationsTab(): Activity = loginAs("admin", "Admin#2024").tab(R.id.navigation_notification)

    private fun subjects(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_title)?.text?.toString() }
    }

    /** Long-presses the row, then the selection's "more" action and [action] of its sheet, and confirms. */
    private fun deleteVia(a: Activity, subject: String, action: Int) {
        touch(a.rowOf(list, subject), long = true)
        check(a.window.decorView.findViewById<View>(R.id.action_more).performClick())
        ShadowDialog.getLatestDialog().findViewById<View>(action).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.follow()
    }

    /** The messaging client delivers a message as Android does: to the service the manifest declares for it. */
    @Suppress("UNCHECKED_CAST")
    private fun push(title: String, body: String) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Host.app.packageName)
            .putExtra("from", "console").putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body)
        val service = Host.app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        Robolectric.buildService(Class.forName(service) as Class<Service>, intent.setClassName(Host.app, service))
            .create().startCommand(0, 1)
        Host.follow()
    }

    @Test
    fun listPagesNewestFirst() {
        val tabs = notificationsTab()
        waitFor { subjects(tabs).firstOrNull() == "Weekly report" }
        val rv = tabs.findViewById<RecyclerView>(list)
        assertEquals(11, rv.adapter!!.itemCount) // a page of 10 and the loading row
        try { waitFor { rv.scrollBy(0, 2000); Host.follow(); rv.adapter!!.itemCount == 12 && "Lab Console 2 is down" in subjects(tabs) } } catch (e: Throwable) { println("DBG1 " + rv.adapter!!.itemCount + " " + subjects(tabs) + " " + Host.texts()) ; throw e }
        Host.follow(java.time.Duration.ofSeconds(3))
        assertEquals(12, rv.adapter!!.itemCount)
    }

    @Test
    fun deleteOneAndAll() {
        val tabs = notificationsTab()
        deleteVia(tabs, "Maintenance", R.id.action_delete)
        waitFor { server.notificationCount() == 11 }
        waitFor { "Maintenance" !in subjects(tabs) && "Weekly report" in subjects(tabs) }
        deleteVia(tabs, "Weekly report", R.id.action_delete_all)
        waitFor { server.notificationCount() == 0 }
        try { waitFor { tabs.findViewById<View>(R.id.empty_text).isShown } } catch (e: Throwable) { println("DBG2 " + tabs.findViewById<RecyclerView>(list).adapter!!.itemCount + " " + subjects(tabs) + " " + Host.texts()) ; throw e }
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
        tabs.rowOf(list, "Weekly report")
        val manager = shadowOf(Host.app.getSystemService(NotificationManager::class.java))
        server.addNotification("acme", "Door open", "Rack door opened.")
        push("Door open", "Rack door opened.")
        waitFor { subjects(tabs).firstOrNull() == "Door open" }
        assertEquals("New notification received.", ShadowToast.getTextOfLatestToast())
        assertTrue(manager.allNotifications.isEmpty())

        tabs.tab(R.id.navigation_cm)
        server.addNotification("acme", "Fan fault", "Fan 2 stopped.")
        push("Fan fault", "Fan 2 stopped.")
        val posted = manager.allNotifications.single()
        assertEquals("Fan fault", shadowOf(posted).contentTitle)
        posted.contentIntent.send()
        val opened = Host.follow()
        assertTrue(opened is TabsActivity)
        waitFor { Host.follow(); subjects(Host.top()).firstOrNull() == "Fan fault" }
    }
}
