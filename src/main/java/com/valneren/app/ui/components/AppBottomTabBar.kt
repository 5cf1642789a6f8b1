/*
 * Draws the bottom navigation bar from the AppBottomTab entries, marking the tab equal to selected
 * and passing taps to onTabClick without changing the selection itself. The caller must feed the
 * tapped tab back as selected for the highlight to move. The item indicator is transparent, so
 * selection shows through icon and label colors. Books alone draws its icon with BooksTabIcon,
 * which adds an inverted rounded tile when selected; every other tab uses TabIcon.
 */
package com.valneren.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.valneren.app.R

/**
 * Bottom navigation bar with one item per [AppBottomTab]; the Books tab shows a filled
 * rounded icon when selected.
 */
@Composable
fun AppBottomTabBar(
    selected: AppBottomTab,
    onTabClick: (AppBottomTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Built once outside the loop and shared by every item.
    val colors = NavigationBarItemDefaults.colors(
        selectedIconColor = MaterialTheme.colorScheme.onSurface,
        selectedTextColor = MaterialTheme.colorScheme.onSurface,
        indicatorColor = Color.Transparent,
        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    // Zero tonal elevation keeps the container at the plain surface color with no elevation tint.
    NavigationBar(
        modifier = modifier.fillMaxWidth(),
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
    ) {
        // Item order follows the declaration order of AppBottomTab.
        AppBottomTab.entries.forEach { tab ->
            val isSelected = tab == selected
            val label = stringResource(tab.labelResId)
            // Each click reports its own tab, even when that tab is already selected.
            NavigationBarItem(
                selected = isSelected,
                onClick = { onTabClick(tab) },
                icon = {
                    if (tab == AppBottomTab.Books) {
                        BooksTabIcon(isSelected = isSelected)
                    } else {
                        TabIcon(
                            imageVector = tab.icon,
                            selected = isSelected,
                            contentDescription = label,
                        )
                    }
                },
                label = { Text(text = label) },
                alwaysShowLabel = true,
                colors = colors,
            )
        }
    }
}

@Composable
private fun TabIcon(
    imageVector: ImageVector,
    selected: Boolean,
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    // Sets the same onSurface and onSurfaceVariant pair as the item colors, so a tinted icon
    // matches its label.
    val tint = if (selected) {
        MaterialTheme.colorScheme.onSurface
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    Icon(
        imageVector = imageVector,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint,
    )
}

@Composable
private fun BooksTabIcon(isSelected: Boolean) {
    // When selected, colors invert: an onSurface tile with a surface-tinted icon.
    if (isSelected) {
        // The 32dp tile minus 6dp padding on each side leaves 20dp for the icon.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(
                    color = MaterialTheme.colorScheme.onSurface,
                    shape = RoundedCornerShape(12.dp),
                )
                .padding(6.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.MenuBook,
                contentDescription = stringResource(R.string.tab_books),
                tint = MaterialTheme.colorScheme.surface,
            )
        }
    } else {
        // The unselected Books icon matches the other tabs' unselected look.
        TabIcon(
            imageVector = Icons.AutoMirrored.Outlined.MenuBook,
            selected = false,
            contentDescription = stringResource(R.string.tab_books),
        )
    }
}
