/*
 * Shows either an update entry or the current-version row on the profile screen, always followed
 * by an inset divider. State starts as a default ProfileUpdateUiState and is replaced with the
 * repository's answer for local version code 26.
 */
package com.valneren.app.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valneren.app.data.update.AppUpdateRepository

@Composable
fun ProfileAppUpdateSection(
    appUpdateRepository: AppUpdateRepository,
) {
    var uiState by remember { mutableStateOf(ProfileUpdateUiState()) }

    // Keyed on Unit, so the check runs once when the section enters composition, not on every
    // recomposition; assigning uiState triggers the recomposition that picks the branch below.
    LaunchedEffect(Unit) {
        val result = appUpdateRepository.checkForUpdate(localVersionCode = 26)
        uiState = ProfileUpdateUiState(
            isUpdateAvailable = result.isUpdateAvailable,
            latestVersionName = result.latestVersionName,
            channelUrl = result.channelUrl,
        )
    }

    // Copying into locals lets the null checks smart-cast both values to non-null for the call.
    val latestVersionName = uiState.latestVersionName
    val channelUrl = uiState.channelUrl
    // The update item appears only when all three hold; a missing name or URL falls back to the
    // version row.
    if (
        uiState.isUpdateAvailable &&
        latestVersionName != null &&
        channelUrl != null
    ) {
        ProfileAppUpdateItem(
            latestVersionName = latestVersionName,
            channelUrl = channelUrl,
        )
    } else {
        ProfileAppVersionStatusItem(
            currentVersionName = "2.0",
            currentVersionCode = 26,
        )
    }

    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
}
