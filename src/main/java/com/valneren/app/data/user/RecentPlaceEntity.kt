/*
 * Room row for one opened verse in a translation; the unique index allows one row per verse per
 * translation, and the other index backs newest-first listing by openedAtEpochMs.
 */
package com.valneren.app.data.user

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "recent_places",
    indices = [
        Index(value = ["translationCode", "openedAtEpochMs"]),
        Index(value = ["translationCode", "bookCode", "chapter", "verse"], unique = true)
    ]
)
data class RecentPlaceEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val translationCode: String,
    val bookCode: String,
    val chapter: Int,
    val verse: Int,
    val openedAtEpochMs: Long,
    val source: String
)
