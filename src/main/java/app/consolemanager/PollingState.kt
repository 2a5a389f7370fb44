/*
 * Groups a nullable countdown timer with a search result in mutable fields.
 */
package app.consolemanager

import android.os.CountDownTimer
import app.model.SearchResult

class PollingState {
    var timer: CountDownTimer? = null
    var searchResult: SearchResult? = null
}
