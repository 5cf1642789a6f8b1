/*
 * Passes each query string unchanged to logic.onSavedQueryChanged, doing no trimming or filtering.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSavedLogic

internal class SavedQueryChangeHandler(
    private val logic: BibleSavedLogic
) : (String) -> Unit {
    override fun invoke(query: String) {
        logic.onSavedQueryChanged(query)
    }
}
