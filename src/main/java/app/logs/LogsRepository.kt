/*
 * Wraps LogsDao for the logs screen: reads use a cached LiveData from getAllLogs, and writes are
 * queued on the database executor so they never run on the caller's thread. When the database or
 * DAO is unavailable, logsDao is null, every write is skipped and getLogs returns null.
 */
package app.logs

import android.app.Application
import androidx.lifecycle.LiveData
import com.garlafen.csf.ui.configure.logs.LogsRoomDatabase
import app.provisioning.model.ProvLog

class LogsRepository(application: Application) {
    private val logsDao: LogsDao?
    private var logs: LiveData<List<ProvLog>>?

    init {
        logsDao = LogsRoomDatabase.getDatabase(application)?.getLogDao()
        logs = if (logsDao != null) logsDao.getAllLogs() else null
    }


    fun deleteLogs(logIds: List<Int>) {
        LogsRoomDatabase.getExecutor().execute {
            if (logsDao != null) {
                logsDao.delete(logIds)
            }
        }
        // Runs on the calling thread right after the delete is queued and replaces the cached
        // LiveData; a LiveData already returned by getLogs stays the one its observers hold.
        refreshLogs()
    }

    fun clearLogs() {
        LogsRoomDatabase.getExecutor().execute {
            if (logsDao != null) {
                logsDao.clear()
            }
        }
    }

    fun getLogs(): LiveData<List<ProvLog>>? {
        return logs
    }

    fun insertLog(log: ProvLog?) {
        LogsRoomDatabase.getExecutor().execute {
            if (logsDao != null && log != null) {
                logsDao.insert(log)
            }
        }
    }

    fun updateStatus(operationId: String, status: Int) {
        LogsRoomDatabase.getExecutor().execute {
            if (logsDao != null) {
                logsDao.updateStatus(operationId, status)
            }
        }
    }

    private fun refreshLogs() {
        logs = if (logsDao == null) null else logsDao.getAllLogs()
    }
}
