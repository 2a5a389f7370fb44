package app.logs

import androidx.lifecycle.LiveData
import app.model.AuthViewModel
import app.provisioning.model.ProvLog
import com.garlafen.csf.CSFApp

class LogsViewModel(application: CSFApp) : AuthViewModel(application) {
    private val repository = LogsRepository(application)

    private var logs: LiveData<List<ProvLog>>? = repository.getLogs()

    // Delete selected
    fun deleteSelected() {
        // Only logs already loaded into the LiveData are considered. If nothing is loaded yet, the
        // repository gets an empty list.
        val selectedIds = logs?.value?.filter { it.isSelected }?.map { it.id } ?: emptyList()
        repository.deleteLogs(selectedIds)
        // This message is set even when no log was selected.
        statusMessage.value = "Deleted Successfully"
    }

    // Clears the selection of all logs
    fun clearSelection() {
        // Flags change in place on the existing objects, so LiveData observers are not notified.
        logs?.value?.forEach { it.isSelected = false }
    }

    // Returns number of selected logs
    fun countSelected(): Int = logs?.value?.count { it.isSelected } ?: 0

    // Sets the isSelected field for all logs & returns the selection count
    fun setAllSelected(selected: Boolean): Int {
        var count = 0
        logs?.value?.forEach {
            it.isSelected = selected
            // Count rises only when selecting, so deselecting all always returns 0.
            if (selected) count++
        }
        return count
    }

    // Toggles the isSelected field for the log at the given position & returns the current selection count
    fun toggleAt(position: Int): Int {
        // A position outside the loaded list throws from List.get.
        logs?.value?.get(position)?.isSelected = logs?.value?.get(position)?.isSelected != true
        return countSelected()
    }

    fun deleteLog(log: ProvLog) {
        repository.deleteLogs(listOf(log.id))
    }

    // Retrieving the list of logs
    fun getLogs(): LiveData<List<ProvLog>>? {
        return logs
    }

    fun cancelOperation(operationId: String, status: Int) {
        repository.updateStatus(operationId, status)
    }

}
