/*
 * Builds the home screen's top bar, titled with the home tab string, with two icon buttons whose
 * clicks go straight to the search and saved callbacks.
 */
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
            IconButton(onClick = onSearch, content = searchIcon)
            IconButton(onClick = onSaved, content = savedIcon)
        },
    )
}
