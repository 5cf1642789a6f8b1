package com.valneren.app.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valneren.app.ui.home.HomeSectionCard
import com.valneren.app.ui.tokens.AppSpacing

/** The app's plain card; children are stacked in a column inside contentPadding. */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(AppSpacing.L),
    content: @Composable ColumnScope.() -> Unit,
) = HomeSectionCard(modifier = modifier, contentPadding = contentPadding, content = content)

/** The emphasised card at the top of a screen, on the primary container colour. */
@Composable
fun AppHeroCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) = HomeSectionCard(
    modifier = modifier,
    containerColor = MaterialTheme.colorScheme.primaryContainer,
    elevation = 2.dp,
    content = content,
)
