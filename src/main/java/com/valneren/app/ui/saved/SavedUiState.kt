/*
 * Starts on the Bookmarks tab, newest first, with an empty search and no items.
 */
package com.valneren.app.ui.saved

data class SavedUiState(
    val tab: SavedTab = SavedTab.Bookmarks,
    val sort: SavedSort = SavedSort.Recent,
    val query: String = "",
    val items: List<SavedItemUiModel> = emptyList()
)
