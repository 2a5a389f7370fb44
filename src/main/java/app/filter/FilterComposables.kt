/*
 * Holds two composable lambdas, a white title text and a 24 dp back-arrow icon. They are stored as
 * values so callers can pass them straight into composable slot parameters.
 */
package app.filter

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garlafen.garbevo.R

object FilterComposables {
	/**
	 * The title is read from the filter_options string resource, so it follows the app's locale.
	 */
	val filterTitleContent: @Composable () -> Unit = {
		Text(
			stringResource(R.string.filter_options),
			color = Color.White
		)
	}

	val backButtonContent: @Composable () -> Unit = {
		Icon(
			Icons.Filled.ArrowBack,
			contentDescription = "Back",
			modifier = Modifier.size(24.dp),
		)
	}
}
