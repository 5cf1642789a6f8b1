package com.valneren.app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Row content for the recent queries list; every index passed in must lie within items, or
 * items[index] throws.
 */
class RecentQueryItemContent(
    private val items: List<String>,
    private val onQueryChange: (String) -> Unit,
    private val onSubmit: () -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val query = items[index]
        ListItem(
            headlineContent = { Text(query) },
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The query goes out before submit, because onSubmit takes no argument and has
                    // only this to act on.
                    onQueryChange(query)
                    onSubmit()
                },
        )
    }

    // Once compiled, a composable lambda takes the composer and its change flags as extra arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        (content as Function4<LazyItemScope, Int, Composer, Int, Unit>).invoke(scope, index, composer, changed)
    }
}
