package com.valneren.app.data.user

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ReadingPlanProgressDao_Impl(
    __db: RoomDatabase,
) : ReadingPlanProgressDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfReadingPlanProgressEntity: ReadingPlanProgressInsertAdapter

    init {
        this.__db = __db
        this.__insertAdapterOfReadingPlanProgressEntity = ReadingPlanProgressInsertAdapter()
    }

    public override suspend fun upsert(entity: ReadingPlanProgressEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfReadingPlanProgressEntity.insert(_connection, entity)
    }

    /**
     * The interface's default body runs inside one transaction.
     */
    public override suspend fun startPlan(translationCode: String, entity: ReadingPlanProgressEntity): Unit = performInTransactionSuspending(__db) {
        super@ReadingPlanProgressDao_Impl.startPlan(translationCode, entity)
    }

    public override suspend fun clearActive(translationCode: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE reading_plan_progress SET isActive = 0 WHERE translationCode = ? AND isActive = 1"
        _connection.prepare(_sql).use { _stmt ->
            _stmt.bindText(1, translationCode)
            _stmt.step()
        }
    }

    public override suspend fun clearActiveAll(): Unit = performSuspending(__db, false, true) { _connection ->
        _connection.prepare("UPDATE reading_plan_progress SET isActive = 0 WHERE isActive = 1").use { _stmt -> _stmt.step() }
    }

    public override suspend fun updateReminder(
        translationCode: String,
        planId: String,
        enabled: Boolean,
        timeMinutes: Int,
        updatedAtEpochMs: Long,
    ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE reading_plan_progress SET reminderEnabled = ?, reminderTimeMinutes = ?, updatedAtEpochMs = ? WHERE translationCode = ? AND planId = ?"
        _connection.prepare(_sql).use { _stmt ->
            _stmt.bindLong(1, (if (enabled) 1 else 0).toLong())
            _stmt.bindLong(2, timeMinutes.toLong())
            _stmt.bindLong(3, updatedAtEpochMs)
            _stmt.bindText(4, translationCode)
            _stmt.bindText(5, planId)
            _stmt.step()
        }
    }

    public override suspend fun getActive(translationCode: String): ReadingPlanProgressEntity? = performSuspending(__db, true, false) { _connection ->
        queryRows(_connection, "SELECT * FROM reading_plan_progress WHERE translationCode = ? AND isActive = 1 LIMIT 1", translationCode).firstOrNull()
    }

    public override suspend fun getActiveAnyTranslation(): ReadingPlanProgressEntity? = performSuspending(__db, true, false) { _connection ->
        queryRows(_connection, "SELECT * FROM reading_plan_progress WHERE isActive = 1 ORDER BY reminderEnabled DESC, reminderTimeMinutes ASC, updatedAtEpochMs ASC LIMIT 1").firstOrNull()
    }

    public override suspend fun get(translationCode: String, planId: String): ReadingPlanProgressEntity? = performSuspending(__db, true, false) { _connection ->
        queryRows(_connection, "SELECT * FROM reading_plan_progress WHERE translationCode = ? AND planId = ? LIMIT 1", translationCode, planId).firstOrNull()
    }

    public override fun observeAll(translationCode: String): Flow<List<ReadingPlanProgressEntity>> = createFlow(__db, false, arrayOf("reading_plan_progress")) { _connection ->
        queryRows(_connection, "SELECT * FROM reading_plan_progress WHERE translationCode = ?", translationCode)
    }

    public override fun observeActive(translationCode: String): Flow<ReadingPlanProgressEntity?> = createFlow(__db, false, arrayOf("reading_plan_progress")) { _connection ->
        queryRows(_connection, "SELECT * FROM reading_plan_progress WHERE translationCode = ? AND isActive = 1 LIMIT 1", translationCode).firstOrNull()
    }

    /**
     * Runs a SELECT * over reading_plan_progress with text arguments bound in order.
     */
    private fun queryRows(_connection: SQLiteConnection, _sql: String, vararg args: String): List<ReadingPlanProgressEntity> =
        _connection.prepare(_sql).use { _stmt ->
            args.forEachIndexed { i, arg -> _stmt.bindText(i + 1, arg) }
            val _columnIndexOfTranslationCode: Int = getColumnIndexOrThrow(_stmt, "translationCode")
            val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "planId")
            val _columnIndexOfStartedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMs")
            val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
            val _columnIndexOfReminderEnabled: Int = getColumnIndexOrThrow(_stmt, "reminderEnabled")
            val _columnIndexOfReminderTimeMinutes: Int = getColumnIndexOrThrow(_stmt, "reminderTimeMinutes")
            val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
            val _result: MutableList<ReadingPlanProgressEntity> = mutableListOf()
            while (_stmt.step()) {
                _result.add(
                    ReadingPlanProgressEntity(
                        _stmt.getText(_columnIndexOfTranslationCode),
                        _stmt.getText(_columnIndexOfPlanId),
                        _stmt.getLong(_columnIndexOfStartedAtEpochMs),
                        _stmt.getLong(_columnIndexOfIsActive).toInt() != 0,
                        _stmt.getLong(_columnIndexOfReminderEnabled).toInt() != 0,
                        _stmt.getLong(_columnIndexOfReminderTimeMinutes).toInt(),
                        _stmt.getLong(_columnIndexOfUpdatedAtEpochMs),
                    )
                )
            }
            _result
        }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
