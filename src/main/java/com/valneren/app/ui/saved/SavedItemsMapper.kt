/*
 * Turns stored bookmarks, highlights and notes into list rows, then narrows and orders them for
 * the saved screen. buildSavedItems joins each record with a book-name map and a verse-text map to
 * form titles and previews, and gives each row a timestamp used for sorting.
 * filterAndSortSavedItems then runs over that combined list with the current tab, sort and search
 * query.
 */
package com.valneren.app.ui.saved

import com.valneren.app.data.BibleBook
import com.valneren.app.data.user.BookmarkEntity
import com.valneren.app.data.user.HighlightEntity
import com.valneren.app.data.user.NoteEntity

fun buildSavedItems(
    booksByCode: Map<String, BibleBook>,
    verseTexts: Map<VerseKey, String>,
    bookmarks: List<BookmarkEntity>,
    highlights: List<HighlightEntity>,
    notes: List<NoteEntity>
): List<SavedItemUiModel> {
    // Falls back to the raw book code when the code is missing from the map, so the row still gets
    // a title.
    fun bookTitle(code: String) = booksByCode[code]?.name ?: code

    fun verseText(code: String, ch: Int, v: Int): String? =
        verseTexts[VerseKey(code, ch, v)]

    // The capacity equals the three list sizes added together, because every input record becomes
    // exactly one row.
    val out = ArrayList<SavedItemUiModel>(bookmarks.size + highlights.size + notes.size)

    // Bookmarks sort by creation time. Their preview is the first verse's text cut to 90
    // characters, and it is null when verseTexts lacks that verse.
    bookmarks.forEach { b ->
        out += SavedItemUiModel(
            id = b.id,
            type = SavedItemType.Bookmark,
            bookCode = b.bookCode,
            chapter = b.chapter,
            startVerse = b.startVerse,
            endVerse = b.endVerse,
            title = "${bookTitle(b.bookCode)} ${b.chapter}:${b.startVerse}",
            subtitle = verseText(b.bookCode, b.chapter, b.startVerse)?.take(90),
            sortEpochMs = b.createdAtEpochMs
        )
    }

    // Unlike bookmarks, highlights sort by their last update time.
    highlights.forEach { h ->
        out += SavedItemUiModel(
            id = h.id,
            type = SavedItemType.Highlight,
            bookCode = h.bookCode,
            chapter = h.chapter,
            startVerse = h.startVerse,
            endVerse = h.endVerse,
            title = "${bookTitle(h.bookCode)} ${h.chapter}:${h.startVerse}",
            subtitle = verseText(h.bookCode, h.chapter, h.startVerse)?.take(90),
            sortEpochMs = h.updatedAtEpochMs
        )
    }

    notes.forEach { n ->
        out += SavedItemUiModel(
            id = n.id,
            type = SavedItemType.Note,
            bookCode = n.bookCode,
            chapter = n.chapter,
            startVerse = n.startVerse,
            endVerse = n.endVerse,
            title = "${bookTitle(n.bookCode)} ${n.chapter}:${n.startVerse}",
            // Preview is the note's first line; no subtitle when it is blank
            subtitle = n.text.lineSequence().firstOrNull().orEmpty().take(90).ifBlank { null },
            sortEpochMs = n.updatedAtEpochMs
        )
    }

    return out
}

fun filterAndSortSavedItems(
    allItems: List<SavedItemUiModel>,
    tab: SavedTab,
    sort: SavedSort,
    query: String
): List<SavedItemUiModel> {
    // Trimming and lowercasing make the search case-insensitive. A blank query keeps every item in
    // the tab.
    val q = query.trim().lowercase()

    val filtered = allItems.asSequence()
        .filter { item ->
            when (tab) {
                SavedTab.Bookmarks -> item.type == SavedItemType.Bookmark
                SavedTab.Highlights -> item.type == SavedItemType.Highlight
                SavedTab.Notes -> item.type == SavedItemType.Note
            }
        }
        .filter { item ->
            if (q.isEmpty()) true
            else (item.title + " " + (item.subtitle ?: "")).lowercase().contains(q)
        }

    val sorted = when (sort) {
        // Newest first; equal timestamps fall back to book code, chapter and verse.
        SavedSort.Recent -> filtered.sortedWith(
            compareByDescending<SavedItemUiModel> { it.sortEpochMs }
                .thenBy { it.bookCode }
                .thenBy { it.chapter }
                .thenBy { it.startVerse }
        )

        // Book codes compare as plain strings, not in canonical book order. Items on the same
        // verse show the newest first.
        SavedSort.Book -> filtered.sortedWith(
            compareBy<SavedItemUiModel> { it.bookCode }
                .thenBy { it.chapter }
                .thenBy { it.startVerse }
                .thenByDescending { it.sortEpochMs }
        )
    }

    return sorted.toList()
}
