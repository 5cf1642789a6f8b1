/*
 * Top-level icon lambdas, built once, for composable slots that take plain content with no
 * receiver.
 */
package com.valneren.app.ui.reader

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * AutoMirrored, so the arrow flips in right-to-left layouts; a null description marks it as
 * decorative for accessibility.
 */
internal val arrowIconLambda: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
}

/**
 * Also has a null description, so it stays decorative.
 */
internal val checkIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.Check, contentDescription = null)
}
