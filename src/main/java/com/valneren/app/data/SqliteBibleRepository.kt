/*
 * Serves books, chapters, verses and full-text search for the selected translation from a
 * read-only SQLite file copied out of the app's assets into the app's database directory. Every
 * query first calls openDatabase, which opens one connection lazily and caches it. Before opening,
 * it copies the asset when shouldRefreshAssetDb says to, and it records the asset version in
 * shared preferences. The cached connection and translationCode are shared state, guarded by
 * volatile reads and a lock on this. setTranslationCode drops the connection so the next query
 * reopens the matching file. Search builds an FTS MATCH query ranked by bm25 and turns SQLite
 * errors into domain exceptions or a call to a bundled FTS5 searcher.
 */
package com.valneren.app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.valneren.app.data.search.BibleFtsQueryBuilder
import com.valneren.app.data.search.BibleSearchIndexMissingException
import com.valneren.app.data.search.BibleSearchQueryException
import com.valneren.app.data.search.BundledFts5Searcher
import com.valneren.app.domain.translation.BibleTranslations
import java.io.File
import java.io.IOException

/**
 * Offline repository backed by a pre-bundled SQLite database in Android assets.
 * Expected asset path: assets/bible/rbo_synodal_full.db (adjusted per translationCode).
 */
class SqliteBibleRepository(
    private val context: Context,
    translationCode: String = BibleTranslations.DEFAULT_CODE,
) : BibleRepository {

    /**
     * Null until the first query and again after a translation switch or close; volatile so the
     * unlocked fast path in openDatabase sees a connection stored by another thread.
     */
    @Volatile
    private var db: SQLiteDatabase? = null

    // Switching translation closes the current database so the next query opens the matching one.
    @Volatile
    private var translationCode: String = translationCode

    /**
     * The unlocked compare skips the common no-change case; the recheck runs under the same lock
     * as openDatabase, so a concurrent open cannot cache a connection to the old translation's
     * file after the switch.
     */
    override fun setTranslationCode(code: String) {
        if (code == translationCode) return
        synchronized(this) {
            if (code == translationCode) return
            db?.close()
            db = null
            translationCode = code
        }
    }

    override fun getTranslationCode(): String = translationCode

    /**
     * The same name serves as the asset file, the local database file and the base of the version
     * marker. An unlisted code gets rbo_synodal_full.db, for example "kjv" gives "kjv_full.db" and
     * anything else falls through to the else branch.
     */
    private fun dbName(): String = when (translationCode) {
        "kjv" -> "kjv_full.db"
        "webp" -> "webp_full.db"
        else -> "rbo_synodal_full.db"
    }

    private fun assetPath(): String = "bible/${dbName()}"

    private fun assetVersionPath(): String {
        // Companion version marker; if it isn't present, the version reads as null.
        val base = dbName().removeSuffix(".db")
        // Example: "kjv_full.db" becomes "bible/kjv_full.version".
        return "bible/$base.version"
    }

    /**
     * The key includes the code, so each translation's copied file has its version tracked
     * separately.
     */
    private fun prefKeyAssetVersion(): String = "bible_db_asset_version_$translationCode"

    /**
     * Books come through the translations join filtered by the current code and ordered by
     * order_index; no match yields an empty list.
     */
    override suspend fun getBooks(): List<BibleBook> {
        val cursor = openDatabase().rawQuery(
            """
            SELECT b.id, b.code, b.name, b.order_index
            FROM books b
            JOIN translations t ON t.id = b.translation_id
            WHERE t.code = ?
            ORDER BY b.order_index
            """.trimIndent(),
            arrayOf(translationCode),
        )
        // use closes the cursor even if reading a column throws.
        return cursor.use {
            buildList {
                while (it.moveToNext()) {
                    add(
                        BibleBook(
                            id = it.getLong(0),
                            code = it.getString(1),
                            name = it.getString(2),
                            orderIndex = it.getInt(3),
                        ),
                    )
                }
            }
        }
    }

    override suspend fun getBookByCode(bookCode: String): BibleBook? {
        val cursor = openDatabase().rawQuery(
            """
            SELECT b.id, b.code, b.name, b.order_index
            FROM books b
            JOIN translations t ON t.id = b.translation_id
            WHERE t.code = ? AND b.code = ?
            LIMIT 1
            """.trimIndent(),
            arrayOf(translationCode, bookCode),
        )
        return cursor.use {
            // This return leaves getBookByCode from inside the inline use block, and the cursor is
            // still closed.
            if (!it.moveToFirst()) return null
            BibleBook(
                id = it.getLong(0),
                code = it.getString(1),
                name = it.getString(2),
                orderIndex = it.getInt(3),
            )
        }
    }

    /**
     * Chapters are the distinct chapter numbers of verse rows for the book, so a chapter with no
     * verses does not appear.
     */
    override suspend fun getChapters(bookId: Long): List<BibleChapter> {
        val cursor = openDatabase().rawQuery(
            """
            SELECT DISTINCT chapter
            FROM verses
            WHERE book_id = ?
            ORDER BY chapter
            """.trimIndent(),
            arrayOf(bookId.toString()),
        )

        return cursor.use {
            buildList {
                while (it.moveToNext()) {
                    add(
                        BibleChapter(
                            bookId = bookId,
                            number = it.getInt(0),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Only verse id, number and text are read; bookId and chapter are copied from the arguments
     * into each result.
     */
    override suspend fun getChapterVerses(bookId: Long, chapter: Int): List<BibleVerse> {
        val cursor = openDatabase().rawQuery(
            """
            SELECT id, verse, text
            FROM verses
            WHERE book_id = ? AND chapter = ?
            ORDER BY verse
            """.trimIndent(),
            arrayOf(bookId.toString(), chapter.toString()),
        )

        return cursor.use {
            buildList {
                while (it.moveToNext()) {
                    add(
                        BibleVerse(
                            id = it.getLong(0),
                            bookId = bookId,
                            chapter = chapter,
                            number = it.getInt(1),
                            text = it.getString(2),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Looks up by book code and numbers rather than ids; returns null when no row matches.
     */
    override suspend fun getVerseText(
        bookCode: String,
        chapter: Int,
        verse: Int,
    ): String? {
        val cursor = openDatabase().rawQuery(
            """
            SELECT v.text
            FROM verses v
            JOIN books b ON b.id = v.book_id
            JOIN translations t ON t.id = b.translation_id
            WHERE t.code = ? AND b.code = ? AND v.chapter = ? AND v.verse = ?
            LIMIT 1
            """.trimIndent(),
            arrayOf(translationCode, bookCode, chapter.toString(), verse.toString()),
        )
        return cursor.use { if (it.moveToFirst()) it.getString(0) else null }
    }

    override suspend fun searchVerses(
        query: String,
        limit: Int,
        bookOrderIndexRange: IntRange?,
    ): List<BibleSearchResult> {
        val trimmed = query.trim()
        // A blank query returns nothing without opening the database.
        if (trimmed.isEmpty()) return emptyList()

        // A null from the builder is treated as unusable input and fails before any database work.
        val matchQuery = BibleFtsQueryBuilder.buildMatchQueryOrNull(trimmed)
            ?: throw BibleSearchQueryException()

        val db = openDatabase()

        // The placeholders appear in the order translation code, match expression, optional range
        // bounds, then limit, which must match the order of args below.
        val sql = buildString {
            // snippet takes column 0 of the FTS table, wraps matches in square brackets, marks cut
            // text with an ellipsis and keeps about 8 tokens.
            appendLine(
                """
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
                WHERE t.code = ? AND verses_fts MATCH ?
                """.trimIndent(),
            )
            // BETWEEN is inclusive, so a range of 40..66 keeps books whose order_index is 40
            // through 66.
            if (bookOrderIndexRange != null) {
                appendLine(" AND b.order_index BETWEEN ? AND ?")
            }
            appendLine(
                """
                ORDER BY bm25(verses_fts)
                LIMIT ?
                """.trimIndent(),
            )
        }

        val args = buildList {
            add(translationCode)
            add(matchQuery)
            if (bookOrderIndexRange != null) {
                add(bookOrderIndexRange.first.toString())
                add(bookOrderIndexRange.last.toString())
            }
            add(limit.toString())
        }.toTypedArray()

        // Only errors raised by rawQuery are sorted here; they are classified by message text.
        val cursor = try {
            db.rawQuery(sql, args)
        } catch (e: SQLiteException) {
            val msg = e.message ?: ""
            // The framework SQLite may lack FTS5; fall back to the bundled searcher.
            if (msg.contains("no such module", ignoreCase = true) && msg.contains("fts5", ignoreCase = true)) {
                // The fallback reads the same file openDatabase copied, and its results are
                // returned as they come without the mapping below.
                val dbFile = context.getDatabasePath(dbName())
                return BundledFts5Searcher.search(
                    dbPath = dbFile.path,
                    translationCode = translationCode,
                    match = matchQuery,
                    bookOrderIndexRange = bookOrderIndexRange,
                    limit = limit,
                )
            }
            // The database opened but lacks the FTS table, which is reported as a missing index
            // rather than a query error.
            if (msg.contains("no such table", ignoreCase = true) && msg.contains("verses_fts", ignoreCase = true)) {
                throw BibleSearchIndexMissingException(cause = e)
            }
            // Match() syntax errors are user-input driven.
            if (msg.contains("malformed", ignoreCase = true) || msg.contains("syntax error", ignoreCase = true)) {
                throw BibleSearchQueryException(cause = e)
            }
            // Any other SQLite error propagates unchanged.
            throw e
        }

        return cursor.use {
            buildList {
                while (it.moveToNext()) {
                    add(
                        BibleSearchResult(
                            bookId = it.getLong(0),
                            bookCode = it.getString(1),
                            bookName = it.getString(2),
                            bookOrderIndex = it.getInt(3),
                            chapter = it.getInt(4),
                            verse = it.getInt(5),
                            snippet = it.getString(6),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Fast path without locking; the check is repeated under the lock so two threads cannot both
     * copy and open the file.
     */
    private fun openDatabase(): SQLiteDatabase {
        val existing = db
        if (existing != null && existing.isOpen) return existing

        synchronized(this) {
            val existingLocked = db
            if (existingLocked != null && existingLocked.isOpen) return existingLocked

            // Resolved with the current translation's file name, which a concurrent
            // setTranslationCode cannot change while the lock is held.
            val targetPath = context.getDatabasePath(dbName())
            val assetVersion = readAssetDbVersionOrNull()
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val storedVersion = prefs.getString(prefKeyAssetVersion(), null)

            // The decision depends on whether the local file exists and on the stored and asset
            // versions.
            if (shouldRefreshAssetDb(
                    dbExists = targetPath.exists(),
                    storedAssetVersion = storedVersion,
                    assetVersion = assetVersion,
                )
            ) {
                copyFromAssets(targetPath)
                // The version is saved only after the copy finishes without throwing, and only
                // when the marker is present and not blank; with no marker, nothing is stored.
                if (!assetVersion.isNullOrBlank()) {
                    prefs.edit().putString(prefKeyAssetVersion(), assetVersion).apply()
                }
            }

            // The connection is read-only, so nothing ever writes back into the copied file.
            val opened = SQLiteDatabase.openDatabase(
                targetPath.path,
                null,
                SQLiteDatabase.OPEN_READONLY,
            )
            db = opened
            return opened
        }
    }

    /**
     * outputStream truncates any existing file, so the copy replaces the old database completely.
     */
    private fun copyFromAssets(targetFile: File) {
        targetFile.parentFile?.mkdirs()
        context.assets.open(assetPath()).use { input ->
            targetFile.outputStream().use { output ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val bytes = input.read(buffer)
                    // read returns -1 at the end of the stream; the loop also stops on 0.
                    if (bytes <= 0) break
                    output.write(buffer, 0, bytes)
                }
                output.flush()
            }
        }
    }

    private fun readAssetDbVersionOrNull(): String? {
        return try {
            // Surrounding whitespace is trimmed, for example "3\n" becomes "3"; a missing marker
            // raises IOException and gives null.
            context.assets.open(assetVersionPath()).bufferedReader().use { it.readText() }.trim()
        } catch (_: IOException) {
            null
        }
    }

    /**
     * The next query reopens the database through openDatabase.
     */
    fun close() {
        db?.close()
        db = null
    }

    companion object {
        /**
         * One preferences file holds the versions of all translations, each under its own key.
         */
        private const val PREFS_NAME = "asset_db_state"
    }
}
