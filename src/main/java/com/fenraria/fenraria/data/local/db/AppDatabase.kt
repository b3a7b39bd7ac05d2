/*
 * Declares the Room database over the two history tables and their two views, and hands out one
 * shared instance.
 */
package com.fenraria.fenraria.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [HistoryRecord::class, HistoryBase::class], version = 2, exportSchema = true, views = [HistoryDay::class, HistoryHour::class],
    autoMigrations = [])
abstract class AppDatabase : RoomDatabase() {
    abstract val historyDao : HistoryDao
    abstract val adHistoryDao : AdHistoryDao

    companion object{
        @Volatile
        private var instance : AppDatabase?= null
        private val lock = Object()

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context
                , AppDatabase::class.java, "pgum_database.db")
                    .build()
        }

        fun getDatabase(context: Context): AppDatabase {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance!!
        }
    }
}
