/*
 * Cached update record whose fields are all non-null, including the fetch time in milliseconds.
 */
package com.valneren.app.data.update

data class AppUpdateCacheEntry(
    val latestVersionName: String,
    val latestVersionCode: Int,
    val channelUrl: String,
    val fetchedAtMillis: Long,
)
