package com.valneren.app.ui.reader

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce

// Reports a visible place only after it has stayed unchanged for 350 ms.
suspend fun collectDebouncedVisiblePlaces(
    places: Flow<SequentialVisiblePlace>,
    onVisibleVerseChanged: ((chapter: Int, verse: Int) -> Unit)?,
    lastPersistedVisiblePlace: MutableState<SequentialVisiblePlace?>
) {
    // Nothing is reported while places keep changing within 350 ms. Only the value that then holds
    // still is passed on.
    places
        .debounce(350)
        .collect { place ->
            emitVisibleVerseChanged(onVisibleVerseChanged, lastPersistedVisiblePlace, place)
        }
}
