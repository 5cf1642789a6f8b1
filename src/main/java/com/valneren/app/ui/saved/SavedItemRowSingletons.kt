/*
 * Holds the delete icon for saved-item rows as one composable lambda, created once in a private
 * object and reused.
 */
package com.valneren.app.ui.saved

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.valneren.app.R

/** Composable lambda singletons for [SavedItemRow]. */
private object SavedItemRowSingletons {
    /**
     * The content description is read from string resources during composition, so it follows the
     * current locale.
     */
    val savedItemRowDeleteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.common_delete))
    }
}
