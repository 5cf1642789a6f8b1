/*
 * Turns viewModel.onBackToBooks into a no-argument function value, adding no logic.
 */
package com.valneren.app.ui

internal class BackToBooksHandler(
    private val viewModel: BibleViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onBackToBooks()
    }
}
