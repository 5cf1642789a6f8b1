/*
 * Loads and parses the refs asset once, then serves the cached list. The volatile field and the
 * recheck inside synchronized make concurrent first calls read the file only once.
 */
package com.valneren.app.data.verseofday

import android.content.Context

class VerseOfDayRefsRepository(
    private val context: Context,
    private val assetPath: String = DEFAULT_ASSET_PATH,
) {

    @Volatile
    private var cached: List<VerseOfDayRef>? = null

    fun getRefs(): List<VerseOfDayRef> {
        cached?.let { return it }

        synchronized(this) {
            cached?.let { return it }

            val text = context.assets.open(assetPath).bufferedReader().use { it.readText() }
            val refs = VerseOfDayRefsParser.parse(text)
            cached = refs
            return refs
        }
    }

    private companion object {
        private const val DEFAULT_ASSET_PATH = "home/verse_of_day_refs.tsv"
    }
}
