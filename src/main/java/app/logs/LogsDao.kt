package app.logs

import androidx.lifecycle.LiveData
import app.provisioning.model.ProvLog

interface LogsDao {
    fun getAllLogs(): LiveData<List<ProvLog>>

    fun insert(log: ProvLog?)

    /**
     * Rows are matched by operation id, not by row id.
     */
    fun updateStatus(operationId: String, status: Int)

    fun delete(ids: List<Int>)

    fun clear()
}
