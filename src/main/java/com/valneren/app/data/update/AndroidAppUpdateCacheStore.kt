/*
 * Persists the latest update-check data as four preference keys in one DataStore file and rebuilds
 * it as an AppUpdateCacheEntry. write stores every field inside a single edit transaction. read
 * takes the current preferences snapshot and returns an entry only when all four keys are present,
 * otherwise null.
 */
package com.valneren.app.data.update

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Each package keeps its own DataStore file, so no two stores share one. */
internal val Context.dataStore by preferencesDataStore(name = "app_update_cache")

class AndroidAppUpdateCacheStore(
    private val context: Context,
) : AppUpdateCacheStore {
    override suspend fun read(): AppUpdateCacheEntry? {
        // first() takes only the current snapshot and stops collecting, so read returns once
        // instead of watching later writes.
        return context.dataStore.data.map { prefs -> prefs.toEntry() }.first()
    }

    override suspend fun write(entry: AppUpdateCacheEntry) {
        // DataStore applies the whole edit block atomically, so a reader never sees this call's
        // entry half-written.
        context.dataStore.edit { prefs ->
            prefs[Keys.LATEST_VERSION_NAME] = entry.latestVersionName
            prefs[Keys.LATEST_VERSION_CODE] = entry.latestVersionCode
            prefs[Keys.CHANNEL_URL] = entry.channelUrl
            prefs[Keys.FETCHED_AT] = entry.fetchedAtMillis
        }
    }

    // Returns null unless every cached field is present.
    private fun Preferences.toEntry(): AppUpdateCacheEntry? {
        val versionName = this[Keys.LATEST_VERSION_NAME] ?: return null
        val versionCode = this[Keys.LATEST_VERSION_CODE] ?: return null
        val channelUrl = this[Keys.CHANNEL_URL] ?: return null
        val fetchedAt = this[Keys.FETCHED_AT] ?: return null
        return AppUpdateCacheEntry(
            latestVersionName = versionName,
            latestVersionCode = versionCode,
            channelUrl = channelUrl,
            fetchedAtMillis = fetchedAt,
        )
    }

    // Renaming a key leaves already stored values unread, and read then yields null until the next
    // write.
    private object Keys {
        val LATEST_VERSION_NAME = stringPreferencesKey("latest_version_name")
        val LATEST_VERSION_CODE = intPreferencesKey("latest_version_code")
        val CHANNEL_URL = stringPreferencesKey("channel_url")
        val FETCHED_AT = longPreferencesKey("fetched_at")
    }
}
