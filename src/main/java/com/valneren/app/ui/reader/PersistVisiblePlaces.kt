/*
 * Runs visible places through a debounce, so only a place that has settled reaches
 * VisibleVerseChangeCollector. That collector hands each place to emitVisibleVerseChanged along
 * with the change callback and the last persisted place state.
 */
package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce

internal suspend fun persistVisiblePlaces(
    places: Flow<SequentialVisiblePlace>,
    onVisibleVerseChanged: (Int, Int) -> Unit,
    lastPersistedVisiblePlace: MutableState<SequentialVisiblePlace?>
) {
    // Only report a place once it has stayed unchanged for 750 ms.
    places
        .debounce(750L)
        .collect(
            VisibleVerseChangeCollector(
                onVisibleVerseChanged = onVisibleVerseChanged,
                lastPersistedVisiblePlace = lastPersistedVisiblePlace
            )
        )
}
