package com.valneren.app.ui.home

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.valneren.app.R
import com.valneren.app.ui.components.AppTopBar

@Composable
fun HomeTopBar(onSearch: () -> Unit, onSaved: () -> Unit) {
    AppTopBar(
        stringResource(R.string.tab_home),
        null,
        actions = {
            IconButton(onClick = onSearch) {
                // Icon-only buttons need a content description, or screen readers have nothing to
                // announce.
                AppIcon(AppIcons.Search, contentDescription = stringResource(R.string.cd_search))
            }
            IconButton(onClick = onSaved) {
                // Listed after Search, so the bookmark action comes second.
                AppIcon(AppIcons.Bookmark, contentDescription = stringResource(R.string.cd_saved))
            }
        },
    )
}
