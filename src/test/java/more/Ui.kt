package more

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.garbevo.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.shadows.ShadowDialog
import support.Host
import support.click
import support.type
import support.waitFor

/** Sets the app up as "Cloud FQDN" on host example.test (a non-local setup); returns the login screen. */
fun setupCloud(): Activity {
    val setup = Host.launch().also { it.click(R.id.btn_fqdn) }.let { Host.follow() }
    setup.type(R.id.input_base_url, "example.test")
    setup.click(R.id.btn_next)
    waitFor { setup.isFinishing }
    waitFor { Host.follow().findViewById<View>(R.id.input_tenant_name) != null }
    return Host.top()
}

/** Sets the app up as "Cloud FQDN" on host example.test (a non-local setup) and logs in; returns the tabs. */
fun loginCloud(user: String = "admin", password: String = "Admin#2024"): Activity {
    val login = setupCloud()
    login.type(R.id.input_tenant_name, "acme")
    login.type(R.id.input_portal_name, "cfportal")
    login.click(R.id.btn_login)
    waitFor { login.findViewById<View>(R.id.input_layout_password).visibility == View.VISIBLE }
    login.type(R.id.input_user_email, user)
    login.type(R.id.input_password, password)
    login.click(R.id.btn_login)
    waitFor { login.isFinishing }
    return Host.follow()
}

/** Opens the More tab of the main tabs. */
fun Activity.moreTab(): Activity {
    findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_more
    Host.follow()
    return this
}

/** Taps the row of a list whose texts contain [text], as a finger would; returns the screen that shows then. */
fun Activity.tapRow(listId: Int, text: String): Activity {
    var row: View? = null
    waitFor {
        val list = findViewById<RecyclerView>(listId)
        row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { Host.texts(it).contains(text) }
        row != null
    }
    val list = row!!.parent as RecyclerView
    val x = row!!.left + row!!.width / 2f
    val y = row!!.top + row!!.height / 2f
    val t = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    return Host.follow()
}

/** Presses a button (DialogInterface.BUTTON_...) of the alert dialog that shows last. */
fun pressDialogButton(which: Int) {
    waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
    val button = when (val dialog = ShadowDialog.getLatestDialog()) {
        is AlertDialog -> dialog.getButton(which)
        is android.app.AlertDialog -> dialog.getButton(which)
        else -> null
    }
    check(button!!.performClick())
    Host.follow()
}

/** The texts of the dialog that shows last. */
fun dialogTexts(): List<String> =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { Host.texts(it) } ?: emptyList()
