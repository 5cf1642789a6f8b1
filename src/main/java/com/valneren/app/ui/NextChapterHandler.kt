/*
 * Turns viewModel.onOpenNextChapter into a no-argument function value, adding no logic.
 */
package com.valneren.app.ui

internal class NextChapterHandler(
    private val viewModel: BibleViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onOpenNextChapter()
    }
}
