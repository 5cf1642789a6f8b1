/*
 * Passes each selected BibleBook unchanged to viewModel.onBookSelected, as a one-argument function
 * value.
 */
package com.valneren.app.ui

import com.valneren.app.data.BibleBook

internal class BookSelectHandler(
    private val viewModel: BibleViewModel
) : (BibleBook) -> Unit {
    override fun invoke(book: BibleBook) {
        viewModel.onBookSelected(book)
    }
}
