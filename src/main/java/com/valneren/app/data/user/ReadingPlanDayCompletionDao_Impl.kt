/*
 * Stores and reads per-day completion marks for a reading plan on top of a Room database, keyed by
 * translation code, plan id and day index. Writes go through one insert adapter that replaces any
 * existing row with the same key, so marking a day twice just refreshes its timestamp. Reads run
 * either as suspending one-shot queries or as a Flow that reruns its query whenever the
 * reading_plan_day_completion table changes. An upsert or delete here therefore makes observeAll
 * emit a fresh list. Every query filters on the translation/plan pair first.
 */
package com.valneren.app.data.user

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ReadingPlanDayCompletionDao_Impl(
    __db: RoomDatabase,
) : ReadingPlanDayCompletionDao {
    /**
     * Every query and write in this class runs against this database; it is assigned once in init.
     */
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by every upsert call.
     */
    private val __insertAdapterOfReadingPlanDayCompletionEntity:
            EntityInsertAdapter<ReadingPlanDayCompletionEntity>

    init {
        this.__db = __db
        this.__insertAdapterOfReadingPlanDayCompletionEntity = object :
                EntityInsertAdapter<ReadingPlanDayCompletionEntity>() {
            // OR REPLACE deletes any row with the same translationCode, planId and dayIndex before
            // writing the new one, so a duplicate day never fails the insert.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `reading_plan_day_completion` (`translationCode`,`planId`,`dayIndex`,`completedAtEpochMs`) VALUES (?,?,?,?)"

            // Indices are 1-based and must follow the column order in createQuery; swapping two
            // lines would store values in the wrong columns.
            protected override fun bind(statement: SQLiteStatement,
                    entity: ReadingPlanDayCompletionEntity) {
                statement.bindText(1, entity.translationCode)
                statement.bindText(2, entity.planId)
                // dayIndex is an Int in the entity but is bound as a 64-bit integer, and it is
                // narrowed back with toInt when read.
                statement.bindLong(3, entity.dayIndex.toLong())
                statement.bindLong(4, entity.completedAtEpochMs)
            }
        }
    }

    /**
     * The flags request a write (not read-only) connection inside a transaction, so the replace
     * happens as one unit.
     */
    public override suspend fun upsert(entity: ReadingPlanDayCompletionEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfReadingPlanDayCompletionEntity.insert(_connection, entity)
    }

    /**
     * The Flow watches only the reading_plan_day_completion table; any write to it reruns the
     * query below and emits a new list, which is empty when no days are complete.
     */
    public override fun observeAll(translationCode: String, planId: String): Flow<List<ReadingPlanDayCompletionEntity>> = createFlow(__db, false, arrayOf("reading_plan_day_completion")) { _connection ->
        val _sql: String = """
        |
        |        SELECT *
        |        FROM reading_plan_day_completion
        |        WHERE translationCode = ?
        |          AND planId = ?
        |        ORDER BY dayIndex
        |        
        """.trimMargin()
        // use closes the prepared statement even if a column lookup or read throws.
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            // Bind order must match the ? placeholders: translationCode first, planId second.
            _stmt.bindText(_argIndex, translationCode)
            _argIndex = 2
            _stmt.bindText(_argIndex, planId)
            // Columns are looked up by name once, before stepping, so SELECT * still maps
            // correctly if the column order differs; a missing column throws.
            val _columnIndexOfTranslationCode: Int = getColumnIndexOrThrow(_stmt,
                    "translationCode")
            val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "planId")
            val _columnIndexOfDayIndex: Int = getColumnIndexOrThrow(_stmt, "dayIndex")
            val _columnIndexOfCompletedAtEpochMs: Int = getColumnIndexOrThrow(_stmt,
                    "completedAtEpochMs")
            val _result: MutableList<ReadingPlanDayCompletionEntity> = mutableListOf()
            // step returns false after the last row; rows arrive sorted by dayIndex, for example
            // days 0, 2 and 5 in that order.
            while (_stmt.step()) {
                val _item: ReadingPlanDayCompletionEntity
                val _tmpTranslationCode: String
                _tmpTranslationCode = _stmt.getText(_columnIndexOfTranslationCode)
                val _tmpPlanId: String
                _tmpPlanId = _stmt.getText(_columnIndexOfPlanId)
                val _tmpDayIndex: Int
                _tmpDayIndex = _stmt.getLong(_columnIndexOfDayIndex).toInt()
                val _tmpCompletedAtEpochMs: Long
                _tmpCompletedAtEpochMs = _stmt.getLong(_columnIndexOfCompletedAtEpochMs)
                _item = ReadingPlanDayCompletionEntity(_tmpTranslationCode,_tmpPlanId,_tmpDayIndex,_tmpCompletedAtEpochMs)
                _result.add(_item)
            }
            _result
        }
    }

    /**
     * Runs the same query as observeAll, but once, on a read-only connection, and returns the list
     * as it is at call time.
     */
    public override suspend fun getAll(translationCode: String, planId: String): List<ReadingPlanDayCompletionEntity> = performSuspending(__db, true, false) { _connection ->
        val _sql: String = """
        |
        |        SELECT *
        |        FROM reading_plan_day_completion
        |        WHERE translationCode = ?
        |          AND planId = ?
        |        ORDER BY dayIndex
        |        
        """.trimMargin()
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, translationCode)
            _argIndex = 2
            _stmt.bindText(_argIndex, planId)
            val _columnIndexOfTranslationCode: Int = getColumnIndexOrThrow(_stmt,
                    "translationCode")
            val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "planId")
            val _columnIndexOfDayIndex: Int = getColumnIndexOrThrow(_stmt, "dayIndex")
            val _columnIndexOfCompletedAtEpochMs: Int = getColumnIndexOrThrow(_stmt,
                    "completedAtEpochMs")
            val _result: MutableList<ReadingPlanDayCompletionEntity> = mutableListOf()
            while (_stmt.step()) {
                val _item: ReadingPlanDayCompletionEntity
                val _tmpTranslationCode: String
                _tmpTranslationCode = _stmt.getText(_columnIndexOfTranslationCode)
                val _tmpPlanId: String
                _tmpPlanId = _stmt.getText(_columnIndexOfPlanId)
                val _tmpDayIndex: Int
                _tmpDayIndex = _stmt.getLong(_columnIndexOfDayIndex).toInt()
                val _tmpCompletedAtEpochMs: Long
                _tmpCompletedAtEpochMs = _stmt.getLong(_columnIndexOfCompletedAtEpochMs)
                _item = ReadingPlanDayCompletionEntity(_tmpTranslationCode,_tmpPlanId,_tmpDayIndex,_tmpCompletedAtEpochMs)
                _result.add(_item)
            }
            _result
        }
    }

    /**
     * COUNT(*) without GROUP BY yields one row even when nothing matches, so three marked days
     * give 3 and none give 0.
     */
    public override suspend fun countCompleted(translationCode: String, planId: String): Int = performSuspending(__db, true, false) { _connection ->
        val _sql: String = """
        |
        |        SELECT COUNT(*)
        |        FROM reading_plan_day_completion
        |        WHERE translationCode = ?
        |          AND planId = ?
        |        
        """.trimMargin()
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, translationCode)
            _argIndex = 2
            _stmt.bindText(_argIndex, planId)
            val _result: Int
            if (_stmt.step()) {
                val _tmp: Int
                _tmp = _stmt.getLong(0).toInt()
                _result = _tmp
            } else {
                _result = 0
            }
            _result
        }
    }

    /**
     * EXISTS returns a single row holding 1 or 0, which is turned into a Boolean by comparing with
     * zero; a marked day 4 gives true, an unmarked one false.
     */
    public override suspend fun isCompleted(
        translationCode: String,
        planId: String,
        dayIndex: Int,
    ): Boolean = performSuspending(__db, true, false) { _connection ->
        val _sql: String = """
        |
        |        SELECT EXISTS(
        |          SELECT 1
        |          FROM reading_plan_day_completion
        |          WHERE translationCode = ?
        |            AND planId = ?
        |            AND dayIndex = ?
        |        )
        |        
        """.trimMargin()
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, translationCode)
            _argIndex = 2
            _stmt.bindText(_argIndex, planId)
            _argIndex = 3
            _stmt.bindLong(_argIndex, dayIndex.toLong())
            val _result: Boolean
            if (_stmt.step()) {
                val _tmp: Int
                _tmp = _stmt.getLong(0).toInt()
                _result = _tmp != 0
            } else {
                _result = false
            }
            _result
        }
    }

    /**
     * The three columns form the primary key, so this removes at most one row; deleting an
     * unmarked day changes nothing.
     */
    public override suspend fun delete(
        translationCode: String,
        planId: String,
        dayIndex: Int,
    ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = """
        |
        |        DELETE FROM reading_plan_day_completion
        |        WHERE translationCode = ?
        |          AND planId = ?
        |          AND dayIndex = ?
        |        
        """.trimMargin()
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, translationCode)
            _argIndex = 2
            _stmt.bindText(_argIndex, planId)
            _argIndex = 3
            _stmt.bindLong(_argIndex, dayIndex.toLong())
            // A single step executes the DELETE; there is no result row to read.
            _stmt.step()
        }
    }

    /**
     * Clears every day mark for this plan in this translation and leaves other plans and
     * translations untouched; afterwards observeAll for that pair emits an empty list.
     */
    public override suspend fun deleteAllForPlan(translationCode: String, planId: String):
            Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = """
        |
        |        DELETE FROM reading_plan_day_completion
        |        WHERE translationCode = ?
        |          AND planId = ?
        |        
        """.trimMargin()
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, translationCode)
            _argIndex = 2
            _stmt.bindText(_argIndex, planId)
            _stmt.step()
        }
    }

    public companion object {
        /**
         * The entity's fields map straight to text and integer columns, so the list of converters
         * is empty.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
