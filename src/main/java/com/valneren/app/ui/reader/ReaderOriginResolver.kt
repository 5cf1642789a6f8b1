package com.valneren.app.ui.reader

import com.valneren.app.ui.BibleScreenState

/**
 * Returns the state to restore when navigating back from the reader.
 *
 * Rules:
 * 1. Other origins are kept.
 * 2. `ChapterContent` and `Loading` origins are dropped.
 * 3. Null origin means no explicit return target.
 */
fun resolveReaderBackOrigin(origin: BibleScreenState?): BibleScreenState? =
    when (origin) {
        // ChapterContent and Loading yield the same null as no origin, so callers cannot
        // distinguish them.
        null -> null
        is BibleScreenState.ChapterContent -> null
        is BibleScreenState.Loading -> null
        else -> origin
    }
