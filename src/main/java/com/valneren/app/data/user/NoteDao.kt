/*
 * Declares the Room queries for notes, in the same shape as the highlight queries: an upsert keyed
 * by id, a per-chapter Flow ordered by verse range, an exact-range lookup and a Flow over the
 * whole translation, newest update first.
 */
package com.valneren.app.data.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NoteDao {
    /**
     * REPLACE means inserting a note whose id already exists overwrites that note instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: NoteEntity)

    @Query(
        """
        SELECT *
        FROM notes
        WHERE translationCode = :translationCode
          AND bookCode = :bookCode
          AND chapter = :chapter
        ORDER BY startVerse, endVerse
        """
    )
    fun observeForChapter(
        translationCode: String,
        bookCode: String,
        chapter: Int
    ): Flow<List<NoteEntity>>

    @Query(
        """
        SELECT *
        FROM notes
        WHERE translationCode = :translationCode
          AND bookCode = :bookCode
          AND chapter = :chapter
          AND startVerse = :startVerse
          AND endVerse = :endVerse
        LIMIT 1
        """
    )
    /**
     * Both startVerse and endVerse must match exactly; when no note matches, the result is null.
     */
    suspend fun getExact(
        translationCode: String,
        bookCode: String,
        chapter: Int,
        startVerse: Int,
        endVerse: Int
    ): NoteEntity?

    @Query(
        """
        SELECT *
        FROM notes
        WHERE translationCode = :translationCode
        ORDER BY updatedAtEpochMs DESC
        """
    )
    fun observeAll(translationCode: String): Flow<List<NoteEntity>>

    /**
     * Deleting an id that has no note changes nothing.
     */
    @Query("DELETE FROM notes WHERE id = :id")
    suspend fun deleteById(id: String)
}
