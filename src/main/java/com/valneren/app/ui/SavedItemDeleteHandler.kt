/*
 * Passes the SavedItemUiModel to delete unchanged to logic.onDeleteSavedItem, as a one-argument
 * function value.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSavedLogic
import com.valneren.app.ui.saved.SavedItemUiModel

internal class SavedItemDeleteHandler(
    private val logic: BibleSavedLogic
) : (SavedItemUiModel) -> Unit {
    override fun invoke(item: SavedItemUiModel) {
        logic.onDeleteSavedItem(item)
    }
}
