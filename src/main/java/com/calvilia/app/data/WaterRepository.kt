/*
 * Stores water logs in one SQLite table and exposes reads as flows that run their query again
 * whenever a write finishes. A counter in a StateFlow is the only shared state. Each query maps
 * that counter to a fresh cursor read on the IO dispatcher, while write makes its change on IO
 * before bumping the counter, so collectors see new rows only after the change is complete.
 */
package com.calvilia.app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * The water log table. One instance serves the application, so the view model and the widget's
 * actions see the same data; every flow queries again after each write.
 */
class WaterRepository private constructor(private val context: Context) :
    SQLiteOpenHelper(context, "water_tracker.db", null, 1) {

    /**
     * Incremented once per write. StateFlow drops equal values, so the counter must change for
     * collectors to query again, and a new collector queries at once on the current value.
     */
    private val changes = MutableStateFlow(0)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE water_logs (id INTEGER PRIMARY KEY AUTOINCREMENT, amountMl INTEGER NOT NULL, " +
                "timestamp INTEGER NOT NULL, dateString TEXT NOT NULL, beverageType TEXT NOT NULL, " +
                "waterEquivalency REAL NOT NULL, waterEquivalentMl INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun getLogsForDate(date: String): Flow<List<WaterLog>> =
        query("SELECT * FROM water_logs WHERE dateString = ? ORDER BY timestamp DESC", date) { readLogs(it) }

    /** The sum of the date's water equivalents, null when the date has no logs. */
    fun getTotalIntakeForDate(date: String): Flow<Int?> =
        query("SELECT SUM(waterEquivalentMl) FROM water_logs WHERE dateString = ?", date) {
            // SUM over no rows still returns one row holding NULL, so the null check is needed
            // besides moveToFirst.
            if (it.moveToFirst() && !it.isNull(0)) it.getInt(0) else null
        }

    fun getAllLogs(): Flow<List<WaterLog>> =
        query("SELECT * FROM water_logs ORDER BY timestamp DESC") { readLogs(it) }

    suspend fun insertLog(log: WaterLog) = write {
        val values = ContentValues().apply {
            // Leaving id out lets AUTOINCREMENT assign one; with CONFLICT_REPLACE, a nonzero id
            // overwrites the existing row, which is how a changed copy of a log is saved.
            if (log.id != 0L) put("id", log.id)
            put("amountMl", log.amountMl)
            put("timestamp", log.timestamp)
            put("dateString", log.dateString)
            put("beverageType", log.beverageType)
            put("waterEquivalency", log.waterEquivalency)
            put("waterEquivalentMl", log.waterEquivalentMl)
        }
        writableDatabase.insertWithOnConflict("water_logs", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    suspend fun deleteLog(log: WaterLog) = write {
        writableDatabase.delete("water_logs", "id = ?", arrayOf(log.id.toString()))
    }

    private fun <T> query(sql: String, vararg args: String, read: (Cursor) -> T): Flow<T> =
        changes.map { readableDatabase.rawQuery(sql, args).use(read) }.flowOn(Dispatchers.IO)

    private suspend fun write(block: () -> Any) {
        withContext(Dispatchers.IO) { block() }
        changes.update { it + 1 }
    }

    /**
     * Reads by column index, so it relies on SELECT * returning the columns in creation order: id,
     * amountMl, timestamp, dateString, beverageType, waterEquivalency, waterEquivalentMl.
     */
    private fun readLogs(cursor: Cursor): List<WaterLog> = buildList {
        while (cursor.moveToNext()) {
            add(
                WaterLog(
                    id = cursor.getLong(0),
                    amountMl = cursor.getInt(1),
                    timestamp = cursor.getLong(2),
                    dateString = cursor.getString(3),
                    beverageType = cursor.getString(4),
                    waterEquivalency = cursor.getFloat(5),
                    waterEquivalentMl = cursor.getInt(6)
                )
            )
        }
    }

    companion object {
        @Volatile
        private var instance: WaterRepository? = null

        /** One instance for the application that asks. */
        fun getInstance(context: Context): WaterRepository = synchronized(this) {
            // Built from the application context; a new instance replaces the cached one only when
            // the application context differs.
            instance?.takeIf { it.context === context.applicationContext }
                ?: WaterRepository(context.applicationContext).also { instance = it }
        }
    }
}
