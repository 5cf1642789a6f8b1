/*
 * JSON node that Moshi fills with three update fields, any of which may be missing.
 */
package com.valneren.app.data.update

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AppUpdateAndroidNode(
    val latestVersionName: String?,
    val latestVersionCode: Int?,
    val channelUrl: String?,
)
