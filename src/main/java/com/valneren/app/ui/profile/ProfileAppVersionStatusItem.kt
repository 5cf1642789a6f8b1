/*
 * Renders a full-width list row whose supporting text is a formatted string resource filled with
 * the version name and code. For example, the update section passes "2.0" and 26. The headline and
 * leading slots are empty composables.
 */
package com.valneren.app.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import com.valneren.app.R

@Composable
fun ProfileAppVersionStatusItem(
    currentVersionName: String,
    currentVersionCode: Int,
    modifier: Modifier = Modifier,
) {
    ListItem(
        modifier = modifier
            .fillMaxWidth()
            .semantics { testTag = "profile_app_update_up_to_date_item" },
        headlineContent = {},
        supportingContent = {
            Text(
                text = stringResource(
                    id = R.string.profile_app_update_current_version_subtitle,
                    currentVersionName,
                    currentVersionCode,
                ),
            )
        },
        leadingContent = {},
    )
}
