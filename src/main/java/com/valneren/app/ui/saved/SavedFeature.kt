/*
 * Keeps the saved-verses screen's state: a cached list of bookmarks, highlights and notes for the
 * current translation, plus the selected tab, sort and search query. load reads each user
 * collection once, fetches verse texts for bookmark and highlight positions, and builds the item
 * list; delete removes one item by its type and then reloads. The setters change one criterion and
 * rebuild the state from the cache without touching storage, so the list stays empty until load
 * has run.
 */
package com.valneren.app.ui.saved

import com.valneren.app.data.BibleBook
import com.valneren.app.data.BibleRepository
import com.valneren.app.data.user.UserBibleRepository
import kotlinx.coroutines.flow.first

class SavedFeature(
    private val repository: BibleRepository,
    private val userBibleRepository: UserBibleRepository,
    private val translationCode: () -> String
) {
    /**
     * Replaced wholesale by load; setTab, setSort and setQuery only filter this cache.
     */
    private var allItems: List<SavedItemUiModel> = emptyList()
    private var tab: SavedTab = SavedTab.Bookmarks
    private var sort: SavedSort = SavedSort.Recent
    private var query: String = ""

    fun getTab(): SavedTab = tab
    fun getSort(): SavedSort = sort
    fun getQuery(): String = query

    suspend fun load(books: List<BibleBook>): SavedUiState {
        val booksByCode = books.associateBy { it.code }
        // first() takes the current snapshot of each flow, so later changes appear only after
        // another load, and translationCode is read again on every load.
        val bookmarks = userBibleRepository.observeAllBookmarks(translationCode()).first()
        val highlights = userBibleRepository.observeAllHighlights(translationCode()).first()
        val notes = userBibleRepository.observeAllNotes(translationCode()).first()

        // Notes add no keys, so only bookmark and highlight start verses get text; the set keeps a
        // verse that is both bookmarked and highlighted to one fetch.
        val keys = buildSet {
            bookmarks.forEach { add(VerseKey(it.bookCode, it.chapter, it.startVerse)) }
            highlights.forEach { add(VerseKey(it.bookCode, it.chapter, it.startVerse)) }
        }
        val textByKey = loadVerseTexts(keys)
        allItems = buildSavedItems(
            booksByCode = booksByCode,
            verseTexts = textByKey,
            bookmarks = bookmarks,
            highlights = highlights,
            notes = notes
        )
        return currentState()
    }

    suspend fun delete(item: SavedItemUiModel, books: List<BibleBook>): SavedUiState {
        when (item.type) {
            SavedItemType.Bookmark -> userBibleRepository.deleteBookmark(item.id)
            SavedItemType.Highlight -> userBibleRepository.deleteHighlight(item.id)
            SavedItemType.Note -> userBibleRepository.deleteNote(item.id)
        }
        // Reloads from storage rather than editing the cache, keeping the list consistent with
        // what was actually deleted.
        return load(books)
    }

    fun setTab(tab: SavedTab): SavedUiState {
        this.tab = tab
        return currentState()
    }

    fun setSort(sort: SavedSort): SavedUiState {
        this.sort = sort
        return currentState()
    }

    fun setQuery(query: String): SavedUiState {
        this.query = query
        return currentState()
    }

    private fun currentState(): SavedUiState {
        val filtered = filterAndSortSavedItems(
            allItems = allItems,
            tab = tab,
            sort = sort,
            query = query
        )
        return SavedUiState(tab, sort, query, filtered)
    }

    private suspend fun loadVerseTexts(keys: Set<VerseKey>): Map<VerseKey, String> {
        if (keys.isEmpty()) return emptyMap()
        // Group by chapter so each chapter's verses are fetched only once.
        val byChapter = keys.groupBy { it.bookCode to it.chapter }
        val out = HashMap<VerseKey, String>(keys.size)
        byChapter.forEach { (bookChapter, sameChapterKeys) ->
            val (bookCode, chapter) = bookChapter
            // A key whose book or verse number is not found is skipped and simply has no text
            // entry; for example, keys for verses 1 and 3 of one chapter share a single chapter
            // fetch.
            val book = repository.getBookByCode(bookCode) ?: return@forEach
            val verses = repository.getChapterVerses(book.id, chapter).associateBy { it.number }
            sameChapterKeys.forEach { key ->
                val verse = verses[key.verse] ?: return@forEach
                out[key] = verse.text
            }
        }
        return out
    }
}
