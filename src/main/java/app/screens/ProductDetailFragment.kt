/*
 * Builds its view in code rather than from a layout: a padded vertical column inside a ScrollView,
 * holding the body text and then one line per data entry. The Notification comes from the
 * arguments that create stored, so the fragment should be made through create.
 */
package app.screens

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.base.BaseFragment
import app.model.Notification

/**
 * The content of one notification in NotificationDetailActivity: its body, then each data entry
 * as "key: value".
 */
class ProductDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // API 33 and newer read the parcel with a type check. Older versions use the deprecated
        // call. Without arguments the result is null.
        val notification: Notification? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(ARG_NOTIFICATION, Notification::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(ARG_NOTIFICATION)
        }
        val context = requireContext()
        // 16dp in pixels for this screen, for example 32 px at density 2.0.
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
        ).toInt()

        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.setPadding(padding, padding, padding, padding)

        val content = notification?.notificationContent
        // An empty body shows "-", as in the list.
        val bodyText = TextView(context)
        bodyText.text = if (!TextUtils.isEmpty(content?.body)) content?.body else "-"
        column.addView(bodyText)

        // A null content or null data adds no entry rows.
        content?.data?.forEach { (key, value) ->
            val entryText = TextView(context)
            entryText.text = String.format("%s: %s", key, value)
            // Half the padding above each entry, 16 px at density 2.0.
            entryText.setPadding(0, padding / 2, 0, 0)
            column.addView(entryText)
        }

        val scrollView = ScrollView(context)
        scrollView.addView(column)
        return scrollView
    }

    companion object {

        private const val ARG_NOTIFICATION = "bundleNotification"

        fun create(notification: Notification?): ProductDetailFragment {
            val fragment = ProductDetailFragment()
            val args = Bundle()
            // A null notification is stored and read back as null, so the screen shows only "-".
            args.putParcelable(ARG_NOTIFICATION, notification)
            fragment.arguments = args
            return fragment
        }
    }
}
