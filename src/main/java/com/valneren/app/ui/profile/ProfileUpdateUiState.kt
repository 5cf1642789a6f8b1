/*
 * Holds whether an update exists, its version name and channel link.
 */
package com.valneren.app.ui.profile

data class ProfileUpdateUiState(
    val isUpdateAvailable: Boolean = false,
    val latestVersionName: String? = null,
    val channelUrl: String? = null
)
