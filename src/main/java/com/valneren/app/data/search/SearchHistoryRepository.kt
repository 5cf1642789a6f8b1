package com.valneren.app.data.search

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

/** Each package keeps its own DataStore file, so no two stores share one. */
internal val Context.dataStore by preferencesDataStore(name = "search_history")

/**
 * Tiny repo for the last-N search queries. Stored in a DataStore as a single
 * delimited string.
 *
 * Dedupes case-insensitively: a re-issued query bumps to the front instead of
 * piling up.
 */
class SearchHistoryRepository(private val context: Context) {

    /**
     * An absent key yields an empty list.
     */
    suspend fun getRecentQueries(): List<String> {
        val prefs = context.dataStore.data.first()
        val raw = prefs[Keys.QUERIES] ?: return emptyList()
        return decode(raw)
    }

    suspend fun addQuery(rawQuery: String) {
        val q = rawQuery.trim()
        if (q.isBlank()) return
        // edit() runs as one read-modify-write, so this reads the latest stored list before
        // merging.
        context.dataStore.edit { prefs ->
            val current = decode(prefs[Keys.QUERIES] ?: "")
            // The new query goes first. Any case-insensitive match is dropped, so the latest
            // casing wins. take() then discards the oldest beyond MAX_ITEMS.
            val deduped = buildList {
                add(q)
                for (existing in current) {
                    if (!existing.equals(q, ignoreCase = true)) add(existing)
                }
            }.take(MAX_ITEMS)
            prefs[Keys.QUERIES] = encode(deduped)
        }
    }

    private fun encode(items: List<String>): String = items.joinToString(separator = DELIM)
    private fun decode(raw: String): List<String> =
        raw.split(DELIM).map { it.trim() }.filter { it.isNotBlank() }

    private object Keys {
        val QUERIES = stringPreferencesKey("queries")
    }

    private companion object {
        private const val MAX_ITEMS = 10
        /**
         * Items are joined without escaping, so this character must not occur inside a query.
         */
        private const val DELIM = "\u0001"
    }
}
