package com.valneren.app.data.user

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Local notes.
 *
 * A note is anchored to a specific verse range.
 */
@Entity(
  tableName = "notes",
)
/**
 * Saving a note whose id already exists replaces the whole row, createdAtEpochMs included.
 */
data class NoteEntity(
  @PrimaryKey val id: String,
  val translationCode: String,
  val bookCode: String,
  val chapter: Int,
  val startVerse: Int,
  val endVerse: Int,
  val text: String,
  val createdAtEpochMs: Long,
  val updatedAtEpochMs: Long,
)
