/*
 * Keeps three composable lambdas for the saved screen in one private object, so each is built once
 * and reused: a filter label, an empty-list card and a check icon.
 */
package com.valneren.app.ui.saved

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.valneren.app.R
import com.valneren.app.ui.components.EmptyStateCard
import com.valneren.app.ui.tokens.AppSpacing

/** Composable lambda singletons for [SavedScreen]. */
private object SavedScreenSingletons {
    val savedScreenFilterLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.saved_filter_label))
    }
    /**
     * The LazyItemScope receiver means this lambda fits where lazy-list item content is expected,
     * such as an item block.
     */
    val savedScreenEmptyItem: @Composable LazyItemScope.() -> Unit = {
        EmptyStateCard(
            title = stringResource(R.string.saved_empty_title),
            subtitle = stringResource(R.string.saved_empty_subtitle),
            modifier = Modifier.padding(vertical = AppSpacing.S),
        )
    }
    /**
     * A null content description marks the check as decorative, so accessibility services do not
     * announce it.
     */
    val savedScreenCheckIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Check, contentDescription = null)
    }
}
