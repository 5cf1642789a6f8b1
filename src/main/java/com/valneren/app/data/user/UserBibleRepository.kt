/*
 * Stores a reader's bookmarks, highlights and notes on verse ranges through the three DAOs of a
 * UserBibleDatabase. The observe methods hand back DAO flows, filtered by translation and
 * optionally by chapter. Each range-based write first fetches the row matching the exact
 * translation, book, chapter and start and end verse, then chooses to insert, update or delete
 * from what it finds. Timestamps come from the injected clock, and new rows get random UUID
 * strings as ids.
 */
package com.valneren.app.data.user

import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * The clock defaults to system epoch milliseconds; passing a fixed lambda makes stored timestamps
 * predictable.
 */
class UserBibleRepository(
    private val db: UserBibleDatabase,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    // ---------- Observe ----------
    fun observeBookmarksForChapter(translationCode: String, bookCode: String, chapter: Int): Flow<List<BookmarkEntity>> =
        db.bookmarkDao().observeForChapter(translationCode, bookCode, chapter)

    fun observeHighlightsForChapter(translationCode: String, bookCode: String, chapter: Int): Flow<List<HighlightEntity>> =
        db.highlightDao().observeForChapter(translationCode, bookCode, chapter)

    fun observeNotesForChapter(translationCode: String, bookCode: String, chapter: Int): Flow<List<NoteEntity>> =
        db.noteDao().observeForChapter(translationCode, bookCode, chapter)

    fun observeAllBookmarks(translationCode: String): Flow<List<BookmarkEntity>> =
        db.bookmarkDao().observeAll(translationCode)

    fun observeAllHighlights(translationCode: String): Flow<List<HighlightEntity>> =
        db.highlightDao().observeAll(translationCode)

    fun observeAllNotes(translationCode: String): Flow<List<NoteEntity>> =
        db.noteDao().observeAll(translationCode)

    // ---------- Bookmarks toggle ----------
    suspend fun toggleBookmark(translationCode: String, bookCode: String, chapter: Int, startVerse: Int, endVerse: Int) {
        // The match is exact, so with a bookmark on verses 3–4, toggling 3–5 finds nothing and
        // adds a second row.
        val existing = db.bookmarkDao().getExact(translationCode, bookCode, chapter, startVerse, endVerse)
        if (existing != null) {
            // Returning here keeps a toggle from both deleting and re-inserting.
            db.bookmarkDao().deleteById(existing.id); return
        }
        db.bookmarkDao().insert(
            BookmarkEntity(
                id = UUID.randomUUID().toString(),
                translationCode = translationCode,
                bookCode = bookCode, chapter = chapter,
                startVerse = startVerse, endVerse = endVerse,
                createdAtEpochMs = clock(),
            )
        )
    }

    // ---------- Highlights ----------
    suspend fun setHighlight(
        translationCode: String, bookCode: String, chapter: Int,
        startVerse: Int, endVerse: Int, colorKey: String,
    ) {
        // Read once so a new row's created and updated times are equal.
        val now = clock()
        val existing = db.highlightDao().getExact(translationCode, bookCode, chapter, startVerse, endVerse)
        if (existing == null) {
            db.highlightDao().upsert(
                HighlightEntity(
                    id = UUID.randomUUID().toString(),
                    translationCode = translationCode,
                    bookCode = bookCode, chapter = chapter,
                    startVerse = startVerse, endVerse = endVerse,
                    colorKey = colorKey, createdAtEpochMs = now, updatedAtEpochMs = now,
                )
            )
        } else if (existing.colorKey == colorKey) {
            // Same colour selected again => toggle off
            db.highlightDao().deleteById(existing.id)
        } else {
            // copy keeps the existing id and creation time, so the upsert replaces that row with
            // the new colour.
            db.highlightDao().upsert(existing.copy(colorKey = colorKey, updatedAtEpochMs = now))
        }
    }

    suspend fun deleteHighlight(id: String) { db.highlightDao().deleteById(id) }

    // ---------- Notes ----------
    suspend fun upsertNote(
        translationCode: String, bookCode: String, chapter: Int,
        startVerse: Int, endVerse: Int, text: String,
    ) {
        val now = clock()
        val existing = db.noteDao().getExact(translationCode, bookCode, chapter, startVerse, endVerse)
        // Whitespace-only text such as "   " trims to empty and takes the delete path.
        val trimmed = text.trim()
        if (trimmed.isEmpty()) {
            // Empty body => delete the note.
            if (existing != null) db.noteDao().deleteById(existing.id)
            return
        }
        // An existing note keeps its id and creation time; only the text and update time change.
        val row = existing?.copy(text = trimmed, updatedAtEpochMs = now)
            ?: NoteEntity(
                id = UUID.randomUUID().toString(),
                translationCode = translationCode,
                bookCode = bookCode, chapter = chapter,
                startVerse = startVerse, endVerse = endVerse,
                text = trimmed, createdAtEpochMs = now, updatedAtEpochMs = now,
            )
        db.noteDao().upsert(row)
    }

    // Delete by id alone, with no range lookup.
    suspend fun deleteNote(id: String) { db.noteDao().deleteById(id) }
    suspend fun deleteBookmark(id: String) { db.bookmarkDao().deleteById(id) }
}
