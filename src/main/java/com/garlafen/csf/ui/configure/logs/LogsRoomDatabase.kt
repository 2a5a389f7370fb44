/*
 * Builds the provisioning log Room database lazily, once per process, and hands out its DAO and a
 * shared pool of four threads for database work.
 */
package com.garlafen.csf.ui.configure.logs

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.logs.LogsDao
import app.provisioning.model.ProvLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The provisioning log database. One instance serves the whole process, and every write goes
 * through the executor, never the main thread.
 */
@Database(entities = [ProvLog::class], version = 1, exportSchema = false)
abstract class LogsRoomDatabase : RoomDatabase() {

    abstract fun getLogDao(): LogsDao

    companion object {
        private const val DATABASE_NAME = "provisioning_logs.db"

        @Volatile
        private var instance: LogsRoomDatabase? = null

        private val executor: ExecutorService = Executors.newFixedThreadPool(4)

        @JvmStatic
        fun getDatabase(context: Context): LogsRoomDatabase? {
            // The volatile read skips the lock once the database is built. The second check inside
            // the lock stops two threads that both saw null from building two databases.
            return instance ?: synchronized(this) {
                // The application context keeps the process-wide instance from holding on to an
                // activity.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    LogsRoomDatabase::class.java,
                    DATABASE_NAME
                ).build().also { instance = it }
            }
        }

        @JvmStatic
        fun getExecutor(): ExecutorService {
            return executor
        }
    }
}
