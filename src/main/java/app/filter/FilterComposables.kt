package app.filter

import a1.a
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garlafen.garbevo.R
import q0.p

/**
 * Composable lambdas held as values so callers can pass them as slot content: a localized title
 * and a 24 dp back icon.
 */
object FilterComposables {
	val filterTitleContent: @Composable () -> Unit = {
		Text(
			stringResource(R.string.filter_options),
			color = Color.f
		)
	}

	val backButtonContent: @Composable () -> Unit = {
		Icon(
			Icons.Filled.a,
			contentDescription = "Back",
			modifier = Modifier.p(24.dp),
		)
	}
}
