/*
 * Describes one highlights row: a verse range within one chapter of a translation, with a color
 * key and epoch-millisecond timestamps, keyed by id.
 */
package com.valneren.app.data.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "highlights")
data class HighlightEntity(
    @PrimaryKey val id: String,
    val translationCode: String,
    val bookCode: String,
    val chapter: Int,
    val startVerse: Int,
    val endVerse: Int,
    val colorKey: String,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long
)
