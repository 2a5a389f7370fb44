/*
 * Looks up strings from the resources of the composition's current Context.
 */
package ui.support

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalConfiguration

@Composable
@ReadOnlyComposable
private fun getLocalResources(): Resources {
    // Read only so that callers are recomposed when this local changes
    LocalConfiguration.current
    return LocalContext.current.resources
}

/**
 * Resolves id through getLocalResources, so it returns the text for the current configuration,
 * locale included.
 */
@Composable
@ReadOnlyComposable
fun stringResource(@StringRes id: Int): String = getLocalResources().getString(id)
