/*
 * Composable screen that offers the columns still free for a filter. It reads the view model's
 * unused columns once for each filter and shows one tappable row per column. A tap hands the
 * chosen column and the filter to updateFilterKey, then finishes the host activity. The back icon
 * finishes the activity without changing anything.
 */
package devicefilter

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.devicegroup.DeviceFilter
import app.filter.FilterComposables
import app.filter.FilterViewModel

/**
 * Lets the user pick another column for [filter]: lists the columns no active filter uses yet;
 * tapping one sets it as the filter's key and closes the screen.
 */
@Composable
fun PointerType(viewModel: FilterViewModel, filter: DeviceFilter) {
    // A safe cast: when the context is not an Activity this is null, and both finish calls do
    // nothing.
    val activity = LocalContext.current as? Activity
    // Copied into a new list and remembered per filter, so later changes to unusedColumns do not
    // reach this list until a different filter is passed.
    val columns = remember(filter) { viewModel.unusedColumns.toList() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = FilterComposables.filterTitleContent,
                navigationIcon = {
                    IconButton(onClick = { activity?.finish() }) {
                        FilterComposables.backButtonContent()
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding)) {
            // Each column is a pair-like value: its second element is the text shown, and the
            // whole value goes to updateFilterKey.
            items(columns) { column ->
                Text(
                    text = column.second,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The key is updated before the screen closes, so the change is made
                            // even though the activity finishes right after.
                            viewModel.updateFilterKey(column, filter)
                            activity?.finish()
                        }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                )
                Divider()
            }
        }
    }
}
