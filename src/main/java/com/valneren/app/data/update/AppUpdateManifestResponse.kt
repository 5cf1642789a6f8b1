/*
 * Root of the manifest JSON, and its android node may be absent.
 */
package com.valneren.app.data.update

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AppUpdateManifestResponse(
    val android: AppUpdateAndroidNode?,
)
