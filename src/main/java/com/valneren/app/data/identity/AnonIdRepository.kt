package com.valneren.app.data.identity

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Each package keeps its own DataStore file, so no two stores share one. */
internal val Context.dataStore by preferencesDataStore(name = "anon_identity")

class AnonIdRepository(
    private val context: Context
) {
    /**
     * A missing or blank saved id is replaced by a random UUID, which is saved before it is
     * returned.
     */
    suspend fun getOrCreate(): String {
        val existing = context.dataStore.data.map { it[Keys.ANON_ID] }.first()
        if (!existing.isNullOrBlank()) return existing

        // Checked again inside the edit, so two first calls at once keep the id saved first.
        var id = UUID.randomUUID().toString()
        context.dataStore.edit { prefs ->
            val saved = prefs[Keys.ANON_ID]
            if (saved.isNullOrBlank()) prefs[Keys.ANON_ID] = id else id = saved
        }
        return id
    }

    private object Keys {
        /**
         * Changing this key name makes every install create a new id.
         */
        val ANON_ID: Preferences.Key<String> = stringPreferencesKey("anon_id")
    }
}
