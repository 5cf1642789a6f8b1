/*
 * Sets the scrolled flag as soon as a pair arrives with either value above zero, and never clears
 * it afterwards.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class HasUserScrolledCollector(
    private val hasUserScrolled: MutableState<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        if (value.first > 0 || value.second > 0) {
            hasUserScrolled.value = true
        }
    }
}
