/*
 * Subclasses AppCompatTextView with the same constructor and adds no behavior.
 */
package com.garlafen.csf.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CustomFontTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs)
