package app.consolemanager

import app.base.MessageHandler
import app.devicegroup.Tag
import app.model.SearchResult

/**
 * List elements are nullable, so implementations must handle null entries.
 */
interface SearchResultView : MessageHandler {

    fun showResults(results: List<SearchResult?>)

    fun showResultCount(devicesCount: Int)

    fun showEmpty()

    fun showDevices(devices: ArrayList<Tag?>)
}
