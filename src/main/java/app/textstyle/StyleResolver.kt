package app.textstyle

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp

private val DefaultFontSize = 14.sp
private val DefaultLetterSpacing = 0.sp
private val DefaultTextColor = Color.Transparent
private val DefaultLineHeight = TextUnit.Unspecified
private val DefaultSpanColor = Color.Black

/**
 * Resolves optional [TextStyle] style fields into concrete defaults.
 *
 * Inputs/outputs: consumes a style plus layout direction and returns a style with no nulls.
 */
fun resolveStyle(
    style: TextStyle,
    layoutDirection: LayoutDirection,
): TextStyle {
    // Color.Unspecified marks an unset span color, so DefaultSpanColor replaces it. Any
    // other color passes through unchanged.
    val resolvedSpanColor =
        if (style.color == Color.Unspecified) {
            DefaultSpanColor
        } else {
            style.color
        }
    // Font size, letter spacing and line height each fall back to their default when the given
    // value is unspecified.
    val resolvedFontSize = if (style.fontSize.isUnspecified) DefaultFontSize else style.fontSize
    return TextStyle(
        color = resolvedSpanColor,
        fontSize = resolvedFontSize,
        fontWeight = style.fontWeight ?: FontWeight.Normal,
        fontStyle = style.fontStyle ?: FontStyle.Normal,
        fontSynthesis = style.fontSynthesis ?: FontSynthesis.All,
        fontFamily = style.fontFamily ?: FontFamily.Default,
        fontFeatureSettings = style.fontFeatureSettings ?: "",
        letterSpacing = if (style.letterSpacing.isUnspecified) DefaultLetterSpacing else style.letterSpacing,
        baselineShift = style.baselineShift ?: BaselineShift.None,
        textGeometricTransform = style.textGeometricTransform ?: TextGeometricTransform(),
        localeList = style.localeList ?: LocaleList.current,
        background = if (style.background == Color.Unspecified) DefaultTextColor else style.background,
        textDecoration = style.textDecoration ?: TextDecoration.None,
        shadow = style.shadow ?: Shadow.None,
        textAlign = style.textAlign ?: TextAlign.Start,
        textDirection = resolveTextDirection(layoutDirection, style.textDirection),
        lineHeight = if (style.lineHeight.isUnspecified) DefaultLineHeight else style.lineHeight,
        lineHeightStyle = style.lineHeightStyle ?: LineHeightStyle.Default,
    )
}

/**
 * Returns the text direction. A null direction and an explicit Content one resolve to
 * different pairs of values, and layout direction picks from each pair.
 */
fun resolveTextDirection(
    layoutDirection: LayoutDirection,
    textDirection: TextDirection?,
): TextDirection {
    val textDirectionContent = TextDirection.Content
    return if (textDirection != null && textDirection == textDirectionContent) {
        when (layoutDirection) {
            LayoutDirection.Ltr -> TextDirection.ContentOrLtr
            LayoutDirection.Rtl -> TextDirection.ContentOrRtl
        }
    } else if (textDirection == null) {
        when (layoutDirection) {
            LayoutDirection.Ltr -> TextDirection.Ltr
            LayoutDirection.Rtl -> TextDirection.Rtl
        }
    } else {
        textDirection
    }
}
