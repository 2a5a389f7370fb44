package com.garlafen.csf.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

/**
 * Entry field of a one-time verification code: one line of digits (input type and length come
 * from the layout), centred and spaced out.
 */
class OTPView(context: Context, attrs: AttributeSet?) :
    AppCompatEditText(context, attrs) {

    init {
        setSingleLine()
        gravity = Gravity.CENTER
        letterSpacing = 0.5f
    }
}
