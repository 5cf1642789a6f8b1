/*
 * Forwards each place it receives to emitVisibleVerseChanged, together with the change callback
 * and the last persisted place state.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleVerseChangeCollector(
    private val onVisibleVerseChanged: (Int, Int) -> Unit,
    private val lastPersistedVisiblePlace: MutableState<SequentialVisiblePlace?>
) : FlowCollector<SequentialVisiblePlace> {
    override suspend fun emit(value: SequentialVisiblePlace) {
        emitVisibleVerseChanged(onVisibleVerseChanged, lastPersistedVisiblePlace, value)
    }
}
