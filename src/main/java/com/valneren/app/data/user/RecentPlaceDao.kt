/*
 * Room queries on recent_places, each limited to one translation: a newest-first observable list,
 * exact and bulk deletes, an upserting insert and trimming; calling insert and then trimToLimit
 * with the same limit keeps that translation at most limit rows.
 */
package com.valneren.app.data.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentPlaceDao {
    @Query(
        "SELECT * FROM recent_places WHERE translationCode = :translationCode " +
            "ORDER BY openedAtEpochMs DESC LIMIT :limit"
    )
    fun observeRecent(translationCode: String, limit: Int): Flow<List<RecentPlaceEntity>>

    @Query(
        "DELETE FROM recent_places WHERE translationCode = :translationCode " +
            "AND bookCode = :bookCode AND chapter = :chapter AND verse = :verse"
    )
    suspend fun deleteExact(
        translationCode: String,
        bookCode: String,
        chapter: Int,
        verse: Int
    )

    @Query("DELETE FROM recent_places WHERE translationCode = :translationCode")
    suspend fun deleteAll(translationCode: String)

    /**
     * With the unique index on translation, book, chapter and verse, reopening the same verse
     * replaces the older row instead of failing, so no verse appears twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: RecentPlaceEntity)

    /**
     * Keeps only the newest :limit rows of this translation by openedAtEpochMs; for example 12
     * rows and limit 10 deletes the two oldest, and rows of other translations are untouched.
     */
    @Query(
        "DELETE FROM recent_places WHERE translationCode = :translationCode " +
            "AND id NOT IN (" +
            "SELECT id FROM recent_places WHERE translationCode = :translationCode " +
            "ORDER BY openedAtEpochMs DESC LIMIT :limit" +
            ")"
    )
    suspend fun trimToLimit(translationCode: String, limit: Int)
}
