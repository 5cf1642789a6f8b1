/*
 * Two 80 dp spacers typed as LazyItemScope content, each a top-level object that can be passed
 * directly as a lazy list item.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// ReaderChapterContent item lambdas

internal val spacer80DpTopLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(80.dp))
}

/**
 * Same height as spacer80DpTopLambda; only the object differs.
 */
internal val spacer80DpBottomLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(80.dp))
}
