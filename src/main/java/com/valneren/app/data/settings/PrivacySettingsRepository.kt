/*
 * Persists privacy settings in the preferences DataStore; observe() re-emits whenever a write
 * changes them.
 */
package com.valneren.app.data.settings

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PrivacySettingsRepository(private val context: Context) {
    private object Keys {
        val ALLOW_REMOTE_PASTOR_CHAT = booleanPreferencesKey("allow_remote_pastor_chat")
    }

    /**
     * A missing key reads as false, which matches the PrivacySettings default.
     */
    fun observe(): Flow<PrivacySettings> = context.dataStore.data.map { prefs ->
        PrivacySettings(
            allowRemotePastorChat = prefs[Keys.ALLOW_REMOTE_PASTOR_CHAT] ?: false,
        )
    }

    /**
     * The write is atomic, and observers of observe() then see the new value.
     */
    suspend fun setAllowRemotePastorChat(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[Keys.ALLOW_REMOTE_PASTOR_CHAT] = value
        }
    }
}
