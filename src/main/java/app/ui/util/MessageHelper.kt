package app.ui.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.custom.CustomFontTextView

object MessageHelper {
    /**
     * Displays a toast message with a snackbar style on all API levels.
     *
     * @param context [Context] to use to show the message.
     * @param message message to be shown.
     */
    @SuppressLint("InflateParams")
    @JvmStatic
    fun showToast(context: Context, message: CharSequence?) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)

        // To inflate the view from custom layout as view to be used
        val inflater = context.getSystemService("layout_inflater") as LayoutInflater
        // With no parent, the root layout params from the layout file are dropped; the view gets
        // its params when added to the toast or snackbar.
        val snackbarView: View = inflater.inflate(R.layout.view_toast, null)

        // To set the view's element(s) according to the provided parameters
        val snackbarTextView = snackbarView.findViewById<CustomFontTextView>(R.id.tv_message)!!
        snackbarTextView.text = message

        // Older than API 30 approach is to use Toast
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            toast.view = snackbarView
            toast.setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP, 0, 0)
            toast.show()
        } else {
            // Above API 29 approach is to use Snackbar to overlay the view
            // To get the Snackbar object as the parent view will be used
            var snackbar: Snackbar? = null
            // A null message or a context that wraps no Activity leaves snackbar null, and nothing
            // is shown on this path.
            if (message != null) {
                val activity = context.getActivity()
                if (activity != null) {
                    snackbar = Snackbar.make(activity.findViewById<View>(android.R.id.content)!!, message, Snackbar.LENGTH_LONG)
                }
            }
            if (snackbar != null) {
                // The casts assume a ViewGroup with FrameLayout params; the existing children are
                // swapped for the custom view so only that layout is visible.
                val layout = snackbar.view as ViewGroup

                // To add custom layout into the Snackbar's layout
                layout.removeAllViews()
                layout.addView(snackbarView)
                val params = layout.layoutParams as FrameLayout.LayoutParams
                // Pinning the bar to the top places it where the toast appears below API 30.
                params.gravity = Gravity.TOP
                layout.layoutParams = params

                // To display the prepared snackbar message
                snackbar.show()
            }
        }
    }

    @JvmStatic
    fun showSnackbar(context: Context, text: CharSequence) {
        // A context that is not an Activity falls back to a toast.
        try {
            Snackbar
                .make((context as Activity).findViewById<View>(android.R.id.content)!!, text, Snackbar.LENGTH_LONG)
                .show()
        } catch (e: ClassCastException) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Uses the long duration for both the snackbar and the toast fallback.
     */
    @JvmStatic
    fun showLongSnackbar(context: Context, text: CharSequence) {
        try {
            Snackbar
                .make((context as Activity).findViewById<View>(android.R.id.content)!!, text, Snackbar.LENGTH_LONG)
                .show()
        } catch (e: ClassCastException) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    @JvmStatic
    fun showSnackbarWithDuration(context: Context, text: CharSequence, duration: Int) {
        try {
            Snackbar.make((context as Activity).findViewById<View>(android.R.id.content)!!, text, duration).show()
        } catch (e: ClassCastException) {
            // The toast fallback gets the matching toast duration.
            Toast.makeText(context, text, if (duration == Snackbar.LENGTH_SHORT) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; a context whose innermost base is
     * not an Activity, such as the application context, yields null.
     */
    fun Context.getActivity(): Activity? {
        var context: Context? = this
        while (context != null) {
            if (context is Activity) {
                return context
            } else if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                return null
            }
        }
        return null
    }
}
