/*
 * Holds fixed composable lambdas that draw the search screen's text: a field label, three filter
 * names, two row-scoped action texts and two list headers. Each lambda reads its string resource
 * when composed, so the text follows the current locale. As object fields, each is one instance
 * that is reused on every recomposition.
 */
package com.valneren.app.ui.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.valneren.app.R
import com.valneren.app.ui.tokens.AppSpacing

/** Static composable lambdas used by the Bible search screen. */
internal object ComposableSingletons {
    /**
     * Has no receiver, so it fits plain composable content slots.
     */
    val searchFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.search_field_label))
    }
    val searchFilterOld: @Composable () -> Unit = {
        Text(stringResource(R.string.search_filter_old))
    }
    val searchFilterNew: @Composable () -> Unit = {
        Text(stringResource(R.string.search_filter_new))
    }
    val searchFilterAll: @Composable () -> Unit = {
        Text(stringResource(R.string.search_filter_all))
    }
    /**
     * The RowScope receiver lets this be passed as row-scoped content, such as a Material button's
     * content.
     */
    val searchActionFind: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.search_action_find))
    }
    val commonClear: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_clear))
    }
    /**
     * The LazyItemScope receiver fits an item block in a lazy list, and vertical padding spaces
     * this header equally above and below.
     */
    val recentQueriesTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            stringResource(R.string.search_recent_queries),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(vertical = AppSpacing.S),
        )
    }
    /**
     * Top padding of L against bottom padding of S puts more space above this header than below
     * it.
     */
    val examplesTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            stringResource(R.string.search_examples),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(top = AppSpacing.L, bottom = AppSpacing.S),
        )
    }
}
