/*
 * Holds navigation data shared by the screen logic: a bounded back stack of screen states, the
 * current book, the cached book list and the last non-search state.
 */
package com.valneren.app.ui.logic

import com.valneren.app.data.BibleBook
import com.valneren.app.ui.BibleScreenState

class BibleSession {
    private val backStates: ArrayDeque<BibleScreenState> = ArrayDeque()
    var lastNonSearchState: BibleScreenState? = null
    var currentBook: BibleBook? = null
    var booksCache: List<BibleBook> = emptyList()

    fun pushBackState(state: BibleScreenState) {
        // The same state pushed twice in a row is stored once, compared with the state's equals.
        if (backStates.lastOrNull() == state) return
        // Keep at most 32 back states, dropping the oldest.
        if (backStates.size >= 32) backStates.removeFirst()
        backStates.addLast(state)
    }

    fun popBackStateOrNull(): BibleScreenState? {
        return backStates.removeLastOrNull()
    }

    fun clearBackStates() {
        backStates.clear()
    }
}
