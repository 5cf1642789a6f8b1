/*
 * One bookmarked verse range in a translation's book chapter, keyed by a string id, with creation
 * time in epoch milliseconds.
 */
package com.valneren.app.data.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmarks")
data class BookmarkEntity(
    @PrimaryKey val id: String,
    val translationCode: String,
    val bookCode: String,
    val chapter: Int,
    val startVerse: Int,
    val endVerse: Int,
    val createdAtEpochMs: Long
)
