package com.valneren.app.data.nav

/** Where a reading place came from; unknown keys map to [Unknown]. */
enum class RecentPlaceSource(val key: String) {
    /**
     * Keys are persisted in stored rows; renaming one makes existing rows read back as Unknown.
     */
    Continue("continue"),
    Books("books"),
    Search("search"),
    Saved("saved"),
    Plans("plans"),
    Reader("reader"),
    Recent("recent"),
    VerseOfDay("verse_of_day"),
    Unknown("unknown"),
    ;

    companion object {
        fun fromKey(key: String?): RecentPlaceSource =
            entries.firstOrNull { it.key == key } ?: Unknown
    }
}
