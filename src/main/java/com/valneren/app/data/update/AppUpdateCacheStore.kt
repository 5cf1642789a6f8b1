/*
 * Suspending storage contract for one cached update entry, and read may return null.
 */
package com.valneren.app.data.update

interface AppUpdateCacheStore {
    suspend fun read(): AppUpdateCacheEntry?
    suspend fun write(entry: AppUpdateCacheEntry)
}
