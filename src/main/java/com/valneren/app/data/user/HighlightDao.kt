/*
 * Declares Room queries over the highlights table in the same shape as the bookmark queries:
 * chapter and translation observers, an exact-range lookup and delete by id. Writes replace on
 * conflict instead of failing.
 */
package com.valneren.app.data.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface HighlightDao {
    /** Observe all highlights for a chapter. */
    @Query(
        """
        SELECT *
        FROM highlights
        WHERE translationCode = :translationCode
          AND bookCode = :bookCode
          AND chapter = :chapter
        ORDER BY startVerse, endVerse
        """
    )
    /**
     * Ordered by start then end verse, so the earliest range in the chapter comes first.
     */
    fun observeForChapter(
        translationCode: String,
        bookCode: String,
        chapter: Int
    ): Flow<List<HighlightEntity>>

    /** Lightweight check: does a highlight already exist for this exact range? */
    @Query(
        """
        SELECT *
        FROM highlights
        WHERE translationCode = :translationCode
          AND bookCode = :bookCode
          AND chapter = :chapter
          AND startVerse = :startVerse
          AND endVerse = :endVerse
        LIMIT 1
        """
    )
    /**
     * Both ends must match exactly; an overlapping but different range is not returned.
     */
    suspend fun getExact(
        translationCode: String,
        bookCode: String,
        chapter: Int,
        startVerse: Int,
        endVerse: Int
    ): HighlightEntity?

    @Query(
        """
        SELECT *
        FROM highlights
        WHERE translationCode = :translationCode
        ORDER BY createdAtEpochMs DESC
        """
    )
    fun observeAll(
        translationCode: String
    ): Flow<List<HighlightEntity>>

    /**
     * REPLACE removes any row that clashes on a unique key and inserts this one, so saving an
     * existing id overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: HighlightEntity)

    /**
     * An id with no row deletes nothing and raises no error.
     */
    @Query("DELETE FROM highlights WHERE id = :id")
    suspend fun deleteById(id: String)
}
