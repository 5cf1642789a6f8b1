/*
 * The three saved-item tabs with their labels; each tab filters to one SavedItemType.
 */
package com.valneren.app.ui.saved

import androidx.annotation.StringRes
import com.valneren.app.R

enum class SavedTab(@StringRes val titleResId: Int) {
    Bookmarks(R.string.saved_tab_bookmarks),
    Highlights(R.string.saved_tab_highlights),
    Notes(R.string.saved_tab_notes)
}
