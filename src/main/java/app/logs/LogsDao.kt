/*
 * Room access to the prov_log table: a LiveData query ordered newest timestamp first, insert,
 * status update by operation id, batch delete by row ids, and full clear.
 */
package app.logs

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.provisioning.model.ProvLog

@Dao
interface LogsDao {
    @Query("SELECT * FROM prov_log ORDER BY timestamp DESC")
    fun getAllLogs(): LiveData<List<ProvLog>>

    /**
     * REPLACE means inserting a log whose key already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(log: ProvLog)

    @Query("UPDATE prov_log SET operationStatus = :status WHERE operationId = :operationId")
    fun updateStatus(operationId: String, status: Int)

    @Query("DELETE FROM prov_log WHERE id IN (:ids)")
    fun delete(ids: List<Int>)

    @Query("DELETE FROM prov_log")
    fun clear()
}
