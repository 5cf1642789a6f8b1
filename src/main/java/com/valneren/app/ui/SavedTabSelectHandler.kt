/*
 * Passes the chosen SavedTab unchanged to logic.onSavedTabSelected, as a one-argument function
 * value.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSavedLogic
import com.valneren.app.ui.saved.SavedTab

internal class SavedTabSelectHandler(
    private val logic: BibleSavedLogic
) : (SavedTab) -> Unit {
    override fun invoke(tab: SavedTab) {
        logic.onSavedTabSelected(tab)
    }
}
