/*
 * Icon lambdas for the plan mode actions, each built once at top level; unlike the picker icons,
 * these carry localized content descriptions for accessibility.
 */
package com.valneren.app.ui.reader

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.List
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.valneren.app.R

/**
 * Its description comes from reader_day_chapters_list and is resolved during composition.
 */
internal val listIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Outlined.List,
        contentDescription = stringResource(R.string.reader_day_chapters_list)
    )
}

/**
 * Draws a close glyph, but its description is read from reader_free_reading.
 */
internal val closeIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Close,
        contentDescription = stringResource(R.string.reader_free_reading)
    )
}
