/*
 * Requests the next page of a RecyclerView list as the user scrolls near the end. Subclasses
 * supply loadMore and the paging-state checks.
 */
package app.ui.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    protected abstract fun loadMore()

    abstract fun isLastPage(): Boolean
    abstract fun isLoading(): Boolean
    abstract fun isRefreshing(): Boolean

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // Skip when loadMore() is already performed or all items are loaded.
        if (isRefreshing()) {
            return
        }

        // Fires when the last item is on screen. With 20 items, 5 visible and the first at 15, 5 +
        // 15 >= 20. A position of -1, meaning nothing is visible, is excluded. The check repeats
        // on every scroll event, so isLoading must turn true once loadMore starts.
        if (!isLastPage() && !isLoading()
                && visibleItemCount + firstVisibleItemPosition >= totalItemCount
                && firstVisibleItemPosition >= 0) {
            loadMore()
        }

    }

}
