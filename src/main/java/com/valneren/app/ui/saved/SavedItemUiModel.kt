package com.valneren.app.ui.saved

/**
 * Unified saved-library row model for bookmarks, highlights and notes.
 */
data class SavedItemUiModel(
    val id: String,
    val type: SavedItemType,
    val bookCode: String,
    val chapter: Int,
    val startVerse: Int,
    val endVerse: Int,
    val title: String,
    val subtitle: String?,
    /** Sort key in epoch milliseconds. */
    val sortEpochMs: Long,
)
