/*
 * A button that applies its custom font from the XML attributes at runtime and skips this in the
 * layout editor.
 */
package com.garlafen.csf.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.ui.util.CustomFontHelper

class CustomFontButton(context: Context, attrs: AttributeSet) :
    AppCompatButton(context, attrs) {

    init {
        if (!isInEditMode) {
            CustomFontHelper.applyCustomFont(this, context, attrs)
        }
    }
}
