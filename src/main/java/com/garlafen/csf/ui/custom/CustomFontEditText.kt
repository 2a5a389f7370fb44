/*
 * An edit text that applies its custom font from the optional XML attributes, except in the layout
 * editor preview.
 */
package com.garlafen.csf.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.ui.util.CustomFontHelper

class CustomFontEditText(
    context: Context,
    attrs: AttributeSet?
) :
    AppCompatEditText(context, attrs) {

    init {
        if (!isInEditMode) {
            CustomFontHelper.applyCustomFont(this, context, attrs)
        }
    }
}
