package com.valneren.app.ui.ime

import androidx.compose.foundation.layout.imePadding
import androidx.compose.ui.Modifier

/**
 * Keyboard inset padding.
 */
fun Modifier.positionAwareImePadding(): Modifier = imePadding()

/** Alias of [positionAwareImePadding]. */
fun Modifier.imePaddingCapped(): Modifier = positionAwareImePadding()
