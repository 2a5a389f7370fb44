/*
 * Drives the arrow icon of an ExpandableItemIndicator and animates between the expanded and
 * collapsed shapes when asked. onInit inflates the indicator layout into the indicator and keeps
 * its image view. It must run before setExpandedState reads the lateinit field.
 */
package app.ui.util

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import com.garlafen.garbevo.R
import com.garlafen.csf.util.ExpandableItemIndicator

class AnimatedExpandableIndicator : ExpandableItemIndicator.Impl() {

    private lateinit var imageView: AppCompatImageView

    override fun onInit(context: Context, attrs: AttributeSet?, defStrAttr: Int,
                   indicator: ExpandableItemIndicator) {

        // Inflate widget layout resource.
        val rootView = LayoutInflater.from(context).inflate(
                R.layout.widget_expandable_item_indicator,
                indicator, true)

        // Get AppCompatImageView instance.
        imageView = rootView.findViewById<AppCompatImageView>(R.id.image_view)!!
    }

    /**
     * With animation, it picks the transition drawable that goes from the current shape to the
     * target one and starts it right after setting it. The cast fails if that resource is not
     * Animatable. Without animation, it shows the static mipmap icon for the target state.
     */
    override fun setExpandedState(isExpanded: Boolean, animated: Boolean) {
        if (animated) {
            val drawableResId: Int
            if (isExpanded) {
                drawableResId = R.drawable.ic_expand_more_to_expand_less
            } else {
                drawableResId = R.drawable.ic_expand_less_to_expand_more
            }

            imageView.setImageResource(drawableResId)

            val drawable = imageView.drawable
            (drawable as Animatable).start()
        } else {
            val drawableResId: Int
            if (isExpanded) {
                drawableResId = R.mipmap.expand_less
            } else {
                drawableResId = R.mipmap.expand_more
            }

            imageView.setImageResource(drawableResId)
        }
    }
}
