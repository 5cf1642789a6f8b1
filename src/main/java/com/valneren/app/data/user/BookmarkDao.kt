/*
 * Declares the Room queries over the bookmarks table: chapter-scoped and translation-wide reads,
 * an exact-range lookup, an insert and a delete by id. The Flow-returning reads emit again
 * whenever the table changes, while the suspend calls run once per call.
 */
package com.valneren.app.data.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BookmarkDao {
    /** Observe all bookmarks for a chapter. */
    @Query(
        """
        SELECT *
        FROM bookmarks
        WHERE translationCode = :translationCode
          AND bookCode = :bookCode
          AND chapter = :chapter
        ORDER BY startVerse, endVerse
        """
    )
    /**
     * Rows sort by startVerse then endVerse, so ranges 3–5, 1–4 and 3–3 come back as 1–4, 3–3,
     * 3–5.
     */
    fun observeForChapter(
        translationCode: String,
        bookCode: String,
        chapter: Int
    ): Flow<List<BookmarkEntity>>

    /** Lightweight check: does a bookmark already exist for this exact range? */
    @Query(
        """
        SELECT *
        FROM bookmarks
        WHERE translationCode = :translationCode
          AND bookCode = :bookCode
          AND chapter = :chapter
          AND startVerse = :startVerse
          AND endVerse = :endVerse
        LIMIT 1
        """
    )
    /**
     * Both ends must be equal, so asking for 2–3 does not find a stored 2–4; with no ORDER BY,
     * which row LIMIT 1 picks among duplicates is not fixed.
     */
    suspend fun getExact(
        translationCode: String,
        bookCode: String,
        chapter: Int,
        startVerse: Int,
        endVerse: Int
    ): BookmarkEntity?

    @Query(
        """
        SELECT *
        FROM bookmarks
        WHERE translationCode = :translationCode
        ORDER BY createdAtEpochMs DESC
        """
    )
    /**
     * Newest first across every book and chapter of one translation.
     */
    fun observeAll(
        translationCode: String
    ): Flow<List<BookmarkEntity>>

    /**
     * ABORT makes inserting an id that already exists fail with a constraint error instead of
     * overwriting the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(entity: BookmarkEntity)

    /**
     * Deleting an id that has no row changes nothing and does not throw.
     */
    @Query("DELETE FROM bookmarks WHERE id = :id")
    suspend fun deleteById(id: String)
}
