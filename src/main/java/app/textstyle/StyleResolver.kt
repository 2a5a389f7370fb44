package app.textstyle

import s1.d1_2
import v2.o_2

private val DefaultFontSize = v2.q_2.c(14)
private val DefaultLetterSpacing = v2.q_2.c(0)
private val DefaultTextColor = s1.b0_2.b.d()
private val DefaultLineHeight = v2.p_2.b.a()
private val DefaultSpanColor = s1.b0_2.b.a()

/**
 * Resolves optional [y_2] style fields into concrete defaults.
 *
 * Inputs/outputs: consumes a style plus layout direction and returns a style with no nulls.
 */
fun resolveStyle(
    style: y_2,
    layoutDirection: o_2,
): y_2 {
    // The value from s1.b0_2.b.e() marks an unset span color, so DefaultSpanColor replaces it. Any
    // other color passes through unchanged.
    val resolvedSpanColor =
        if (style.f() == s1.b0_2.b.e()) {
            DefaultSpanColor
        } else {
            style.f()
        }
    // Font size, letter spacing and line height each fall back to their default when v2.q_2.d
    // reports true for the given value.
    val resolvedFontSize = if (v2.q_2.d(style.i())) DefaultFontSize else style.i()
    return y_2(
        spanCompatColor = resolvedSpanColor,
        fontSize = resolvedFontSize,
        fontWeight = style.l() ?: p2.j_2.n.c(),
        fontStyle = p2.h_2.c(style.j()?.i() ?: p2.h_2.b.b()),
        fontSynthesis = p2.i_2.c(style.k()?.k() ?: p2.i_2.b.a()),
        fontFamily = style.g() ?: p2.e_2.n.a(),
        fontFeatureSettings = style.h() ?: "",
        letterSpacing = if (v2.q_2.d(style.m())) DefaultLetterSpacing else style.m(),
        baselineShift = u2.a_2.b(style.e()?.h() ?: u2.a_2.b.a()),
        textGeometricTransform = style.t() ?: u2.f_2.c.a(),
        localeList = style.o() ?: r2.f_2.o.a(),
        textColor = if (style.d() == s1.b0_2.b.e()) DefaultTextColor else style.d(),
        textDecoration = style.r() ?: u2.d_2.b.b(),
        shadow = style.p() ?: d1_2.d.a(),
        textDirection = u2.c_2.g(style.q()?.m() ?: u2.c_2.b.f()),
        textAlign = u2.e_2.f(resolveTextAlign(layoutDirection, style.s())),
        lineHeight = if (v2.q_2.d(style.n())) DefaultLineHeight else style.n(),
        lineHeightStyle = style.u() ?: u2.g_2.c.a(),
    )
}

/**
 * Returns the alignment as an Int. A null alignment and an explicitly unspecified one resolve to
 * different pairs of values, and layout direction picks from each pair.
 */
fun resolveTextAlign(
    layoutDirection: o_2,
    textAlign: u2.e_2?,
): Int {
    val textAlignUnspecified = u2.e_2.b.a()
    return if (textAlign != null && u2.e_2.i(textAlign.l(), textAlignUnspecified)) {
        when (layoutDirection) {
            o_2.Ltr -> u2.e_2.b.b()
            o_2.Rtl -> u2.e_2.b.c()
        }
    } else if (textAlign == null) {
        when (layoutDirection) {
            o_2.Ltr -> u2.e_2.b.d()
            o_2.Rtl -> u2.e_2.b.e()
        }
    } else {
        textAlign.l()
    }
}
