package app.melverix

import app.model.SearchResult

/**
 * View of the child-device list. The presenter reports the total before the page of results,
 * because showSearchResults reads the total.
 */
interface MelveRixView {
    fun showSearchResults(searchResults: List<SearchResult>, hasMore: Boolean)

    fun showError(errorMessage: String)

    fun updateTotalCount(totalCount: Int)
}
