/*
 * Result of an update check, where version, channel and fromCache default to null or false.
 */
package com.valneren.app.data.update

data class AppUpdateCheckResult(
    val isUpdateAvailable: Boolean,
    val latestVersionName: String? = null,
    val channelUrl: String? = null,
    val fromCache: Boolean = false,
)
