/*
 * Drives the saved-items screen by asking SavedFeature for a new SavedUiState and writing it into
 * the shared screen-state flow. Opening and deleting run in coroutines and rebuild the Saved state
 * from the session's cached books. Tab, sort and query changes run at once and update the flow
 * only while the Saved screen is showing.
 */
package com.valneren.app.ui.logic

import com.valneren.app.ui.BibleScreenState
import com.valneren.app.ui.saved.SavedFeature
import com.valneren.app.ui.saved.SavedItemUiModel
import com.valneren.app.ui.saved.SavedSort
import com.valneren.app.ui.saved.SavedTab
import com.valneren.app.ui.saved.SavedUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class BibleSavedLogic(
    private val scope: CoroutineScope,
    private val state: MutableStateFlow<BibleScreenState>,
    private val session: BibleSession,
    private val savedFeature: SavedFeature,
) {
    fun onOpenSaved() {
        val current = state.value
        // Re-opening from the Saved screen pushes nothing, so repeated opens do not stack Saved
        // entries onto the back stack.
        if (current !is BibleScreenState.Saved) {
            session.pushBackState(current)
        }
        scope.launch {
            val ui = savedFeature.load(session.booksCache)
            state.value = BibleScreenState.Saved(session.booksCache, ui)
        }
    }

    fun onDeleteSavedItem(item: SavedItemUiModel) {
        scope.launch {
            val ui = savedFeature.delete(item, session.booksCache)
            state.value = BibleScreenState.Saved(session.booksCache, ui)
        }
    }

    fun onSavedTabSelected(tab: SavedTab) {
        val ui = savedFeature.setTab(tab)
        updateSavedUi(ui)
    }

    fun onSavedSortSelected(sort: SavedSort) {
        val ui = savedFeature.setSort(sort)
        updateSavedUi(ui)
    }

    fun onSavedQueryChanged(query: String) {
        val ui = savedFeature.setQuery(query)
        updateSavedUi(ui)
    }

    private fun updateSavedUi(ui: SavedUiState) {
        // Outside the Saved screen the new UI state is not shown, and the screen is not switched.
        val cur = state.value as? BibleScreenState.Saved ?: return
        state.value = cur.copy(saved = ui)
    }
}
