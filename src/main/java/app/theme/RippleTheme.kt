/*
 * Provides ripple colors to Compose through composition locals for a color provider and an alpha
 * in dp. rippleColor takes the content color for a base color and applies an alpha that grows
 * logarithmically.
 */
package app.theme

import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.ln

/**
 * Because the local is static, providing a new value recomposes the whole subtree below it.
 */
val LocalRippleColor: ProvidableCompositionLocal<ColorProvider> =
    staticCompositionLocalOf { DefaultRippleColor }

val LocalRippleAlpha: ProvidableCompositionLocal<Dp> =
    compositionLocalOf { 0.dp }

@Composable
private fun colorOf(base: Color, alpha: Float): Color {
    // Alpha grows logarithmically with the given value, starting at 2%.
    val resolvedAlpha = (ln(alpha + 1) * 4.5f + 2f) / 100f

    return contentColorFor(base).copy(alpha = resolvedAlpha)
}

@Composable
fun rippleColor(base: Color, alpha: Float): Color = colorOf(base, alpha)
