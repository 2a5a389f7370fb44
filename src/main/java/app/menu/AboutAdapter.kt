/*
 * Shows a fixed list of AboutFragment options in a RecyclerView, with one text row per option.
 * onCreateViewHolder inflates list_item_about, and the holder finds its content view once.
 * onBindViewHolder then sets that view's text from the option at the position.
 */
package app.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.garbevo.R
import com.garlafen.csf.ui.custom.CustomFontTextView
import com.garlafen.csf.ui.fragment.AboutFragment

/**
 * [RecyclerView.Adapter] that can display a [AboutFragment.Option].
 */
class AboutAdapter(
    private val items: List<AboutFragment.Option>
) : RecyclerView.Adapter<AboutAdapter.AboutViewHolder>() {

    override fun onBindViewHolder(holder: AboutViewHolder, position: Int) {
        val item = getItem(position)
        holder.textView.setText(item.option)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_about, parent, false)
        return AboutViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    inner class AboutViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The cast throws if the layout's content view is not a CustomFontTextView.
         */
        val textView: CustomFontTextView = view.findViewById<View>(R.id.content) as CustomFontTextView

        /**
         * Adds the row's current text, in quotes, to the default holder description.
         */
        override fun toString(): String {
            return super.toString() + " '" + textView.getText() + "'"
        }
    }


    fun getItem(position: Int): AboutFragment.Option = items[position]
}
