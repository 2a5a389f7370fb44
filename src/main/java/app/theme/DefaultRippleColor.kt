package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

/**
 * Default of LocalRippleColor: in a dark theme and for an alpha above 0 the ripple colour is laid
 * over the given colour; otherwise the colour is returned unchanged.
 */
internal object DefaultRippleColor : ColorProvider {
    @Composable
    override fun color(default: Color, alpha: Float): Color =
        if (alpha > 0f && !MaterialTheme.colors.isLight) {
            rippleColor(default, alpha).compositeOver(default)
        } else {
            default
        }
}
