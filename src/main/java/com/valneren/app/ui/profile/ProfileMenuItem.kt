/*
 * Draws one full-width Material list row with a leading icon and a title, and runs onClick when
 * any part of the row is tapped.
 */
package com.valneren.app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** A plain tappable row of the profile list: icon and title. */
@Composable
fun ProfileMenuItem(title: String, icon: ImageVector, onClick: () -> Unit) {
    // The icon has a null content description, so accessibility services announce only the title
    // text.
    ListItem(
        headlineContent = { Text(text = title) },
        leadingContent = { Icon(imageVector = icon, contentDescription = null) },
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    )
}
