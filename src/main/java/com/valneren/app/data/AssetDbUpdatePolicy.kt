/*
 * Decides when to refresh the asset database.
 */
package com.valneren.app.data

fun shouldRefreshAssetDb(
    dbExists: Boolean,
    storedAssetVersion: String?,
    assetVersion: String?
): Boolean {
    if (!dbExists) return true
    // With the database present, a blank version never triggers a refresh.
    if (assetVersion.isNullOrBlank()) return false
    return storedAssetVersion != assetVersion
}
