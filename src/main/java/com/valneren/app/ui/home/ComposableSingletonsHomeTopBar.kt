/*
 * Two file-level composable lambdas draw the search and bookmark icons, each reading its label
 * from string resources at composition, so the label follows the locale.
 */
package com.valneren.app.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.valneren.app.R

/**
 * The label reuses the discover tab string.
 */
internal val searchIcon: @Composable () -> Unit =
    {
        Icon(imageVector = Icons.Outlined.Search, contentDescription = stringResource(R.string.tab_discover))
    }

internal val savedIcon: @Composable () -> Unit =
    {
        Icon(imageVector = Icons.Outlined.Bookmark, contentDescription = stringResource(R.string.saved_title))
    }
