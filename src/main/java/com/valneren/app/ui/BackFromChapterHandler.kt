/*
 * Turns viewModel.onBackFromChapter into a no-argument function value, adding no logic.
 */
package com.valneren.app.ui

internal class BackFromChapterHandler(
    private val viewModel: BibleViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onBackFromChapter()
    }
}
