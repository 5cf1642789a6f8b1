/*
 * Defines fixed-height spacers typed as LazyItemScope content for lazy list items; each is one
 * top-level object, created once and reused.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// ChapterReaderScreen item lambdas

internal val spacer24Dp: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(24.dp))
}

/**
 * Only 1 dp tall, so it gives a hairline gap.
 */
internal val spacer1Dp: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(1.dp))
}

/**
 * Its 80 dp height matches the spacers in ReaderChapterContentLambdas, but it is a separate
 * object.
 */
internal val spacer80DpChapter: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(80.dp))
}
