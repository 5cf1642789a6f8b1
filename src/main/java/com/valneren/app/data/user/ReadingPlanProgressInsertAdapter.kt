/*
 * Binds a ReadingPlanProgressEntity to an INSERT OR REPLACE statement for reading_plan_progress,
 * one field per positional placeholder.
 */
package com.valneren.app.data.user

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class ReadingPlanProgressInsertAdapter : EntityInsertAdapter<ReadingPlanProgressEntity>() {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `reading_plan_progress` (`translationCode`,`planId`,`startedAtEpochMs`,`isActive`,`reminderEnabled`,`reminderTimeMinutes`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?)"

    override fun bind(
        statement: SQLiteStatement,
        entity: ReadingPlanProgressEntity,
    ) {
        statement.bindText(1, entity.translationCode)
        statement.bindText(2, entity.planId)
        statement.bindLong(3, entity.startedAtEpochMs)
        // SQLite has no boolean type, so flags are stored as 1 or 0, which the DAO queries match
        // with isActive = 1.
        statement.bindLong(4, if (entity.isActive) 1L else 0L)
        statement.bindLong(5, if (entity.reminderEnabled) 1L else 0L)
        statement.bindLong(6, entity.reminderTimeMinutes.toLong())
        statement.bindLong(7, entity.updatedAtEpochMs)
    }
}
