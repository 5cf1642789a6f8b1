/*
 * Turns logic.onOpenSearch into a no-argument function value, adding no logic.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSearchLogic

internal class SearchOpenHandler(
    private val logic: BibleSearchLogic
) : () -> Unit {
    override fun invoke() {
        logic.onOpenSearch()
    }
}
