/*
 * Defines the five bottom navigation tabs; each pairs a label string resource id with an outlined
 * Material icon, and declaration order sets each tab's ordinal.
 */
package com.valneren.app.ui.components

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.ui.graphics.vector.ImageVector

import com.valneren.app.R

enum class AppBottomTab(
    @StringRes val labelResId: Int,
    val icon: ImageVector
) {
    Home(R.string.tab_home, Icons.Outlined.Home),
    /**
     * Books and Pastor use auto-mirrored icons, which flip in right-to-left layouts.
     */
    Books(R.string.tab_books, Icons.AutoMirrored.Outlined.MenuBook),
    Discover(R.string.tab_discover, Icons.Outlined.Search),
    Pastor(R.string.tab_pastor, Icons.AutoMirrored.Outlined.Chat),
    Me(R.string.tab_me, Icons.Outlined.Person)
}
