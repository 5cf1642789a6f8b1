/*
 * Fetched update details whose fields are all non-null, including the fetch time in milliseconds.
 */
package com.valneren.app.data.update

data class AppUpdateInfo(
    val latestVersionName: String,
    val latestVersionCode: Int,
    val channelUrl: String,
    val fetchedAtMillis: Long,
)
