/*
 * Keeps a bounded, per-translation history of opened places in the user database. addPlace first
 * deletes any row for the same place, then inserts a fresh row stamped by the injected clock, then
 * trims that translation back to the limit. observeRecent streams the stored rows, capped at the
 * same limit, mapped into RecentPlace models.
 */
package com.valneren.app.data.nav

import com.valneren.app.data.user.RecentPlaceEntity
import com.valneren.app.data.user.UserBibleDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Bounded local history of recently-opened (book, chapter, verse) per translation.
 */
class RecentPlacesRepository(
    db: UserBibleDatabase,
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val limit: Int = 30,
) {
    private val dao = db.recentPlaceDao()

    fun observeRecent(translationCode: String): Flow<List<RecentPlace>> =
        dao.observeRecent(translationCode, limit).map { rows -> rows.map { it.toModel() } }

    /** Dedupes the exact place to a single most-recent entry, then trims to [limit]. */
    suspend fun addPlace(
        translationCode: String,
        bookCode: String,
        chapter: Int,
        verse: Int,
        source: RecentPlaceSource = RecentPlaceSource.Unknown,
    ) {
        // Deleting the matching place first leaves one entry for it, now carrying the latest time,
        // rather than stacking duplicates.
        dao.deleteExact(translationCode, bookCode, chapter, verse)
        dao.insert(
            RecentPlaceEntity(
                id = 0L,
                translationCode = translationCode,
                bookCode = bookCode,
                chapter = chapter,
                verse = verse,
                openedAtEpochMs = clock(),
                source = source.key,
            ),
        )
        // Trimming runs after the insert, so the new row counts toward the limit of 30 by default.
        dao.trimToLimit(translationCode, limit)
    }

    suspend fun clear(translationCode: String) {
        dao.deleteAll(translationCode)
    }
}

/**
 * The stored source key maps back through fromKey, so any unrecognized key becomes Unknown.
 */
private fun RecentPlaceEntity.toModel(): RecentPlace =
    RecentPlace(bookCode, chapter, verse, openedAtEpochMs, RecentPlaceSource.fromKey(source))
