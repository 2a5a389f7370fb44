package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.garlafen.garbevo.R

/**
 * The app's Material theme for Compose screens, with the same primary and accent colours as the
 * view-based screens.
 */
@Composable
fun ConsoleFlowTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.colorPrimary),
            primaryVariant = colorResource(R.color.colorPrimaryDark),
            secondary = colorResource(R.color.colorAccent),
        ),
        content = content
    )
}
