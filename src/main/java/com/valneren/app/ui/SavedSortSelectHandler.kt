/*
 * Passes the chosen SavedSort unchanged to logic.onSavedSortSelected, as a one-argument function
 * value.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSavedLogic
import com.valneren.app.ui.saved.SavedSort

internal class SavedSortSelectHandler(
    private val logic: BibleSavedLogic
) : (SavedSort) -> Unit {
    override fun invoke(sort: SavedSort) {
        logic.onSavedSortSelected(sort)
    }
}
