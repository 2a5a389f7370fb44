/*
 * Builds AlertDialogs themed with R.style.AlertDialogTheme for common confirm, cancel and OK
 * prompts. Each method fills an AlertDialog.Builder, skips empty titles and messages, and marks
 * the dialog non-cancelable, so it closes only through its buttons. Most button labels are wrapped
 * in a font tag carrying the R.color.alert_dialog_buttons value and then passed through toSpanned,
 * the shared HTML-to-Spanned step. The create methods return an unshown dialog for the caller to
 * show. The show methods display it at once, and of those only showCancelDialog returns the
 * dialog.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garlafen.garbevo.R

object AlertDialogs {

    /**
     * Converts HTML text to a Spanned for messages and button labels. A null input yields an empty
     * SpannableString and never reaches Html.fromHtml.
     */
    private fun toSpanned(htmlString: String?): Spanned {
        if (htmlString == null) {
            return SpannableString("")
        }

        // API 24 and later use the flag-taking overload in legacy mode; older devices only have
        // the deprecated one-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlString)
        }
    }

    /**
     * Returns an unshown dialog whose single listener receives both button clicks and tells them
     * apart by the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE). A null acceptBtn formats
     * to the literal text null.
     */
    @JvmStatic
    fun createDialog(con: Context, view: View?, title: String?, msg: String?,
                     acceptBtn: String?, cancelBtn: String?,
                     listener: DialogInterface.OnClickListener?): AlertDialog {
        val builder = AlertDialog.Builder(con, R.style.AlertDialogTheme)

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        if (!TextUtils.isEmpty(msg)) {
            // The message is parsed as HTML here, while the show methods pass it as plain text.
            builder.setMessage(toSpanned(msg))
        }

        // String.format puts the resolved color value and the label into a font tag, and toSpanned
        // turns that into a styled label.
        builder.setPositiveButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme), acceptBtn)), listener)

        // The negative label is set as plain text, so it does not get the button color.
        builder.setNegativeButton(cancelBtn, listener)

        // Passed even when null, which leaves the dialog without a custom view.
        builder.setView(view)

        // Back presses and outside touches do not dismiss the dialog, so the listener must handle
        // both buttons.
        builder.setCancelable(false)

        return builder.create()
    }

    /**
     * Shows a dialog with only a negative button, labeled with the platform cancel string. It
     * returns the dialog so the caller can dismiss it later.
     */
    fun showCancelDialog(con: Activity, msg: String?, title: String?,
                         cancelListener: DialogInterface.OnClickListener?): AlertDialog {
        val builder = AlertDialog.Builder(con, R.style.AlertDialogTheme)
        builder.setCancelable(false)

        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg)
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        builder.setNegativeButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme), con.getString(android.R.string.cancel))),
                cancelListener)

        val dialog = builder.create()
        dialog.show()
        return dialog
    }

    /**
     * positiveText and negativeText are label strings, formatted directly.
     */
    fun createDialogWithButtons(con: Context, view: View?, title: String?,
                                msg: String?, positiveText: String?,
                                negativeText: String?,
                                listener: DialogInterface.OnClickListener?): AlertDialog {
        // Unlike createDialog, both labels get the button color and the custom view is attached
        // only when non-null. The dialog is returned unshown.
        val builder = AlertDialog.Builder(con, R.style.AlertDialogTheme)

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(toSpanned(msg))
        }

        builder.setPositiveButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme), positiveText)), listener)

        builder.setNegativeButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme), negativeText)), listener)

        if (view != null) {
            builder.setView(view)
        }

        builder.setCancelable(false)

        return builder.create()
    }

    /**
     * Shows a message with one OK button whose click runs dismissDialog. Nothing is returned, so
     * the caller has no handle to close it.
     */
    fun showOkDialog(con: Context, msg: String?) {
        val builder = AlertDialog.Builder(con, R.style.AlertDialogTheme)

        builder.setCancelable(false)
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg)
        }

        builder.setPositiveButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme), con.getString(android.R.string.ok))),
                DialogInterface.OnClickListener { dialogInterface, which -> dismissDialog(dialogInterface, which) })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Same as showOkDialog, except that the OK click goes to the caller's listener, which may be
     * null.
     */
    fun showOkDialogWithListener(con: Context, msg: String?,
                                 listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(con, R.style.AlertDialogTheme)

        builder.setCancelable(false)
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg)
        }

        builder.setPositiveButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme), con.getString(android.R.string.ok))),
                listener)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Labels come from string resource ids, and an id that does not resolve makes getString throw
     * before the dialog is built. Both buttons share the listener.
     */
    fun showTwoButtonDialog(con: Context, msg: String?, title: String?,
                            positiveTextId: Int, negativeTextId: Int,
                            listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(con, R.style.AlertDialogTheme)

        builder.setCancelable(false)
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg)
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        builder.setPositiveButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme),
                con.getString(positiveTextId))), listener)
        builder.setNegativeButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme),
                con.getString(negativeTextId))), listener)

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Uses fixed, colored OK and Cancel labels from platform strings. The shared listener uses
     * which to tell them apart.
     */
    fun showOkCancelDialog(con: Context, msg: String?, title: String?,
                           listener: DialogInterface.OnClickListener?) {
        val builder = AlertDialog.Builder(con, R.style.AlertDialogTheme)

        builder.setCancelable(false)
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg)
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        builder.setPositiveButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme), con.getString(android.R.string.ok))),
                listener)
        builder.setNegativeButton(toSpanned(String.format("<font color='%s'>%s</font>",
                con.resources.getColor(R.color.alert_dialog_buttons, con.theme), con.getString(android.R.string.cancel))),
                listener)

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The button id is ignored, so any click simply dismisses the dialog.
     */
    private fun dismissDialog(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
