package qa

import model.TelemetryGroup

/**
 * View of the telemetry screen.
 */
interface TelemetryView {
    fun onTelemetryLoaded(telemetryList: List<TelemetryGroup>)

    fun showError(errorMessage: String)
}
