/*
 * Wraps caller content in a Material 3 card that uses the theme's medium shape, a chosen container
 * color and a resting elevation, and stacks the content in a padded column.
 */
package com.valneren.app.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.valneren.app.ui.tokens.AppSpacing

@Composable
fun HomeSectionCard(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    elevation: Dp = 1.dp,
    contentPadding: PaddingValues = PaddingValues(AppSpacing.XL),
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = modifier,
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = containerColor),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation),
    ) {
        // The padding sits on this inner Column rather than on the Card, so the card's color and
        // shape reach its edges while only the content is inset.
        Column(modifier = Modifier.padding(contentPadding)) {
            content()
        }
    }
}
