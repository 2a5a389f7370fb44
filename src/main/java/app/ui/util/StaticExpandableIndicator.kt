/*
 * Shows the expand or collapse icon of an ExpandableItemIndicator without animation. onInit
 * inflates the shared indicator layout into the indicator and keeps its image view, which
 * setExpandedState later uses.
 */
package app.ui.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import com.garlafen.garbevo.R
import com.garlafen.csf.util.ExpandableItemIndicator

class StaticExpandableIndicator : ExpandableItemIndicator.Impl() {

    private lateinit var imageView: AppCompatImageView

    override fun onInit(context: Context, attrs: AttributeSet?, defStyleAttr: Int,
                   indicator: ExpandableItemIndicator) {

        // Inflate widget layout resource.
        val rootView = LayoutInflater.from(context).inflate(
                R.layout.widget_expandable_item_indicator,
                indicator, true)

        // Get AppCompatImageView instance.
        imageView = rootView.findViewById<AppCompatImageView>(R.id.image_view)!!
    }

    /**
     * The animated flag is ignored, and the icon switches at once to expand_less when expanded and
     * expand_more when collapsed.
     */
    override fun setExpandedState(isExpanded: Boolean, animated: Boolean) {
        val drawableResId: Int
        if (isExpanded) {
            drawableResId = R.mipmap.expand_less
        } else {
            drawableResId = R.mipmap.expand_more
        }

        imageView.setImageResource(drawableResId)
    }
}
