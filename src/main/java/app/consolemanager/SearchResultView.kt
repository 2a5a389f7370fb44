/*
 * Screen contract that presents search results, their count, an empty state, and device tag lists.
 */
package app.consolemanager

import app.base.MessageHandler
import app.devicegroup.Tag
import app.model.SearchResult

interface SearchResultView : MessageHandler {

    fun showResults(results: List<SearchResult>)

    fun showResultCount(devicesCount: Int)

    fun showEmpty()

    fun showDevices(devices: ArrayList<Tag>)
}
