/*
 * Declares a composable source of a color from a default and an alpha.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

interface ColorProvider {

    @Composable
    fun color(default: Color, alpha: Float): Color
}
