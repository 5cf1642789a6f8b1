package com.valneren.app.data.nav

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.ranges.coerceAtLeast

/** Each package keeps its own DataStore file, so no two stores share one. */
internal val Context.dataStore by preferencesDataStore(name = "reading_progress")

/**
 * Plain DataStore for small “resume where I was” pointers: last free-reading place and last session type (free vs plan + day).
 */
class ReadingProgressRepository(private val context: Context) {

    /**
     * These key names are what is stored on disk; renaming one drops its saved value.
     */
    private object Keys {
        val BOOK_CODE: Preferences.Key<String> = stringPreferencesKey("book_code")
        val CHAPTER: Preferences.Key<Int> = intPreferencesKey("chapter")
        val VERSE: Preferences.Key<Int> = intPreferencesKey("verse")
        val READER_MODE: Preferences.Key<String> = stringPreferencesKey("reader_mode")
        val PLAN_ID: Preferences.Key<String> = stringPreferencesKey("plan_id")
        val PLAN_DAY_INDEX: Preferences.Key<Int> = intPreferencesKey("plan_day_index")
    }

    /**
     * Continue from whatever was last recorded: free mode, or plan mode with [PlanResumeContext] when plan id + day were saved,
     * otherwise [ReaderResumeMode.Free] as a safe default. Null if nothing was ever saved.
     */
    fun observeLastSession(): Flow<ReaderResumeSession?> =
        context.dataStore.data.map { prefs ->
            val mode = prefs[Keys.READER_MODE] ?: return@map null
            // A mode string other than "Free" or "Plan" is treated like nothing saved and yields
            // null.
            when (mode) {
                "Free" -> ReaderResumeSession(ReaderResumeMode.Free)
                "Plan" -> {
                    // Plan mode with no saved plan id or day falls back to Free rather than null.
                    val id = prefs[Keys.PLAN_ID] ?: return@map ReaderResumeSession(ReaderResumeMode.Free)
                    val day = prefs[Keys.PLAN_DAY_INDEX] ?: return@map ReaderResumeSession(ReaderResumeMode.Free)
                    ReaderResumeSession(ReaderResumeMode.Plan, PlanResumeContext(id, day))
                }
                else -> null
            }
        }

    fun observeLastPlace(): Flow<LastReadingPlace?> =
        context.dataStore.data.map { prefs ->
            val book = prefs[Keys.BOOK_CODE] ?: return@map null
            // A book without a chapter counts as no saved place.
            val chapter = prefs[Keys.CHAPTER] ?: return@map null
            LastReadingPlace(
                bookCode = book,
                chapter = chapter,
                verse = prefs[Keys.VERSE],
            )
        }

    suspend fun setLastPlace(place: LastReadingPlace) {
        context.dataStore.edit { prefs ->
            prefs[Keys.BOOK_CODE] = place.bookCode
            prefs[Keys.CHAPTER] = place.chapter
            // Removing the key keeps an earlier verse from pairing with the new book and chapter.
            if (place.verse == null) {
                prefs.remove(Keys.VERSE)
            } else {
                prefs[Keys.VERSE] = place.verse
            }
        }
    }

    suspend fun setLastSessionFree() {
        context.dataStore.edit { prefs ->
            prefs[Keys.READER_MODE] = "Free"
            // Plan keys are cleared so a later Plan read cannot pick up a stale plan and day.
            prefs.remove(Keys.PLAN_ID)
            prefs.remove(Keys.PLAN_DAY_INDEX)
        }
    }

    suspend fun setLastSessionPlan(planId: String, dayIndex: Int) {
        context.dataStore.edit { prefs ->
            prefs[Keys.READER_MODE] = "Plan"
            prefs[Keys.PLAN_ID] = planId
            // A negative day index is stored as 0, so -3 becomes 0; larger values are kept as
            // given.
            prefs[Keys.PLAN_DAY_INDEX] = dayIndex.coerceAtLeast(0)
        }
    }
}
