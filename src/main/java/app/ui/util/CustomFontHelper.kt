/*
 * Picks a Roboto typeface for a TextView from its XML attributes. applyCustomFont reads a font
 * name and a style from the CustomFontTextView styleable and falls back to defaults for each.
 * resolveTypeface then maps that pair to an asset file loaded through FontCache.
 */
package app.ui.util

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.garlafen.garbevo.R

object CustomFontHelper {

    @JvmStatic
    fun applyCustomFont(customFontTextView: TextView, context: Context, attrs: AttributeSet?) {
        val attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView)

        // Reads the first styleable entry as the font name and the second as an int style, with
        // NORMAL as the default.
        var fontName = attributeArray.getString(0)
        var textStyle = attributeArray.getInt(1, Typeface.NORMAL)

        // Fall back to the standard android:textStyle attribute.
        if (textStyle == Typeface.NORMAL && attrs != null) {
            textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                    "textStyle", Typeface.NORMAL)
        }

        // An unset or empty name defaults to the Roboto name string, so resolveTypeface always
        // gets a name it matches.
        if (TextUtils.isEmpty(fontName)) {
            fontName = context.getString(R.string.font_name_roboto)
        }

        val customFont = resolveTypeface(context, fontName, textStyle)
        customFontTextView.setTypeface(customFont)

        // Returns the TypedArray to the system only after both values have been consumed.
        attributeArray.recycle()
    }

    private fun resolveTypeface(context: Context, fontName: String?, textStyle: Int): Typeface? {
        var typeface: Typeface? = null
        // Only the Roboto name matches, and any other name yields null. Styles match exactly, so
        // android:textStyle bold|italic (3) selects Roboto-BoldItalic.ttf, and unknown values fall
        // back to Roboto-Regular.ttf.
        when (fontName) {
            context.getString(R.string.font_name_roboto) -> when (textStyle) {
                Typeface.NORMAL -> typeface = FontCache.loadTypeface("Roboto-Regular.ttf", context)
                Typeface.BOLD -> typeface = FontCache.loadTypeface("Roboto-Bold.ttf", context)
                Typeface.ITALIC -> typeface = FontCache.loadTypeface("Roboto-Italic.ttf", context)
                Typeface.BOLD_ITALIC -> typeface = FontCache.loadTypeface("Roboto-BoldItalic.ttf", context)
                // Custom text style values for the light, medium and black weights.
                10 -> typeface = FontCache.loadTypeface("Roboto-Light.ttf", context)
                13 -> typeface = FontCache.loadTypeface("Roboto-Medium.ttf", context)
                11 -> typeface = FontCache.loadTypeface("Roboto-Black.ttf", context)
                else -> typeface = FontCache.loadTypeface("Roboto-Regular.ttf", context)
            }

            else -> typeface = null
        }

        return typeface
    }

}
