package com.garlafen.csf.util

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.util.AnimatedExpandableIndicator
import app.ui.util.StaticExpandableIndicator

/**
 * The expand/collapse arrow of an expandable section row. It draws through an [Impl]: the
 * animated one where animated vector drawables are available, otherwise the static one.
 */
class ExpandableItemIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract class Impl {
        abstract fun onInit(context: Context, attrs: AttributeSet?, defStyleAttr: Int, indicator: ExpandableItemIndicator)
        abstract fun setExpandedState(isExpanded: Boolean, animated: Boolean)
    }

    private val impl: Impl =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) AnimatedExpandableIndicator()
        else StaticExpandableIndicator()

    init {
        impl.onInit(context, attrs, defStyleAttr, this)
    }

    fun setExpanded(isExpanded: Boolean, animated: Boolean) {
        impl.setExpandedState(isExpanded, animated)
    }
}
