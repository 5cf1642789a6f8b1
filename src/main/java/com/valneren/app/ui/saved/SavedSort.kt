/*
 * Sort choices for the saved list, each with its label resource.
 */
package com.valneren.app.ui.saved

import androidx.annotation.StringRes
import com.valneren.app.R

enum class SavedSort(@StringRes val titleResId: Int) {
    Recent(R.string.saved_sort_recent),
    Book(R.string.saved_sort_book)
}
