package com.valneren.app.data.search

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.valneren.app.data.BibleSearchResult

/**
 * Shared FTS5 query implementation.
 *
 * Runs over [BundledSQLiteDriver] against a DB path. Matches the query against
 * the FTS5 virtual table `verses_fts` and returns top hits sorted by BM25, with
 * `snippet()` applied on column 0.
 *
 * The `[` / `]` markers in the snippet are highlight fences emitted by FTS5's
 * `snippet()` function — the UI parses them via [SnippetMarkerParser].
 */
object BundledFts5Searcher {
    fun search(
        dbPath: String,
        translationCode: String,
        match: String,
        bookOrderIndexRange: IntRange?,
        limit: Int,
    ): List<BibleSearchResult> {
        // The book range clause is added only for a non-null range, so the number of placeholders
        // varies and the bind order below must follow this text. BETWEEN includes both ends, like
        // IntRange. FTS5 bm25() gives better matches lower scores, so ascending order puts the
        // best hit first.
        val sql = """
            SELECT
              b.id,
              b.code,
              b.name,
              b.order_index,
              f.chapter,
              f.verse,
              snippet(verses_fts, 0, '[', ']', '…', 8) AS snippet
            FROM verses_fts f
            JOIN books b ON b.id = f.book_id
            JOIN translations t ON t.id = f.translation_id
            WHERE t.code = ? AND verses_fts MATCH ?${if (bookOrderIndexRange != null) " AND b.order_index BETWEEN ? AND ?" else ""}
            ORDER BY bm25(verses_fts)
            LIMIT ?
        """.trimIndent()

        // use() closes the statement and the connection even when binding or stepping throws.
        val driver = BundledSQLiteDriver()
        return driver.open(dbPath).use { conn ->
            conn.prepare(sql).use { st ->
                var idx = 1
                // Placeholders are bound strictly left to right: translation, match, then the
                // optional range pair, then limit.
                st.bindText(idx++, translationCode)
                st.bindText(idx++, match)
                if (bookOrderIndexRange != null) {
                    st.bindLong(idx++, bookOrderIndexRange.first.toLong())
                    st.bindLong(idx++, bookOrderIndexRange.last.toLong())
                }
                // The limit is always the final placeholder, so idx is not advanced again.
                st.bindLong(idx, limit.toLong())

                // The initial capacity is capped at 64, so a large limit does not preallocate a
                // large list.
                val out = ArrayList<BibleSearchResult>(minOf(limit, 64))
                while (st.step()) {
                    out.add(
                        BibleSearchResult(
                            bookId = st.getLong(0),
                            bookCode = st.getText(1),
                            bookName = st.getText(2),
                            bookOrderIndex = st.getLong(3).toInt(),
                            chapter = st.getLong(4).toInt(),
                            verse = st.getLong(5).toInt(),
                            snippet = st.getText(6),
                        )
                    )
                }
                out
            }
        }
    }
}
