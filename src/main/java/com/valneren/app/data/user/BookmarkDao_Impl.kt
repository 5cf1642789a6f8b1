/*
 * Implements BookmarkDao against a RoomDatabase by preparing SQLite statements, binding parameters
 * by position and mapping each result row into a BookmarkEntity. Writes and the one-shot lookup
 * run through performSuspending, which suspends while Room supplies a connection. The two
 * observing reads use createFlow, which reruns the query and emits a fresh list whenever the
 * bookmarks table is invalidated. Every statement is closed in a finally block, so a failed bind
 * or read does not leave it open, and the insert adapter is built once in init and reused.
 */
package com.valneren.app.data.user

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class BookmarkDao_Impl(
  __db: RoomDatabase,
) : BookmarkDao {
  /**
   * Source of connections for every query below, held for the life of this object.
   */
  private val __db: RoomDatabase

  /**
   * Pairs the insert SQL with the column binding for BookmarkEntity.
   */
  private val __insertAdapterOfBookmarkEntity: EntityInsertAdapter<BookmarkEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBookmarkEntity = object : EntityInsertAdapter<BookmarkEntity>() {
      // The column list order fixes the placeholder positions that bind fills, from 1 for id to 7
      // for createdAtEpochMs; OR ABORT matches the DAO's conflict strategy.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `bookmarks` (`id`,`translationCode`,`bookCode`,`chapter`,`startVerse`,`endVerse`,`createdAtEpochMs`) VALUES (?,?,?,?,?,?,?)"

      // Chapter and verse numbers widen from Int to Long because integers are bound as 64-bit
      // values.
      protected override fun bind(statement: SQLiteStatement, entity: BookmarkEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.translationCode)
        statement.bindText(3, entity.bookCode)
        statement.bindLong(4, entity.chapter.toLong())
        statement.bindLong(5, entity.startVerse.toLong())
        statement.bindLong(6, entity.endVerse.toLong())
        statement.bindLong(7, entity.createdAtEpochMs)
      }
    }
  }

  /**
   * Runs on a writable connection (isReadOnly false) inside a transaction (true); an id clash
   * aborts the statement and the exception reaches the caller.
   */
  public override suspend fun insert(entity: BookmarkEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBookmarkEntity.insert(_connection, entity)
  }

  public override fun observeForChapter(
    translationCode: String,
    bookCode: String,
    chapter: Int,
  ): Flow<List<BookmarkEntity>> {
    // trimMargin strips each line up to the bar, leaving the annotation's SQL with ? placeholders
    // in the order they are bound below.
    val _sql: String = """
        |
        |        SELECT *
        |        FROM bookmarks
        |        WHERE translationCode = ?
        |          AND bookCode = ?
        |          AND chapter = ?
        |        ORDER BY startVerse, endVerse
        |        
        """.trimMargin()
    // Passing the table name registers the flow with Room's invalidation tracker, so any committed
    // write to bookmarks, including insert and deleteById here, reruns this block and emits a new
    // list.
    return createFlow(__db, false, arrayOf("bookmarks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameter positions are 1-based and follow the ? order: translationCode, bookCode,
        // chapter.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, translationCode)
        _argIndex = 2
        _stmt.bindText(_argIndex, bookCode)
        _argIndex = 3
        _stmt.bindLong(_argIndex, chapter.toLong())
        // Column indexes are looked up once before stepping, and a missing column throws instead
        // of reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTranslationCode: Int = getColumnIndexOrThrow(_stmt, "translationCode")
        val _columnIndexOfBookCode: Int = getColumnIndexOrThrow(_stmt, "bookCode")
        val _columnIndexOfChapter: Int = getColumnIndexOrThrow(_stmt, "chapter")
        val _columnIndexOfStartVerse: Int = getColumnIndexOrThrow(_stmt, "startVerse")
        val _columnIndexOfEndVerse: Int = getColumnIndexOrThrow(_stmt, "endVerse")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: MutableList<BookmarkEntity> = mutableListOf()
        // Each step advances one row; a chapter with no bookmarks yields an empty list, not null.
        while (_stmt.step()) {
          val _item: BookmarkEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTranslationCode: String
          _tmpTranslationCode = _stmt.getText(_columnIndexOfTranslationCode)
          val _tmpBookCode: String
          _tmpBookCode = _stmt.getText(_columnIndexOfBookCode)
          val _tmpChapter: Int
          // Integers are read as Long and narrowed to Int to fit the entity.
          _tmpChapter = _stmt.getLong(_columnIndexOfChapter).toInt()
          val _tmpStartVerse: Int
          _tmpStartVerse = _stmt.getLong(_columnIndexOfStartVerse).toInt()
          val _tmpEndVerse: Int
          _tmpEndVerse = _stmt.getLong(_columnIndexOfEndVerse).toInt()
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item = BookmarkEntity(_tmpId,_tmpTranslationCode,_tmpBookCode,_tmpChapter,_tmpStartVerse,_tmpEndVerse,_tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getExact(
    translationCode: String,
    bookCode: String,
    chapter: Int,
    startVerse: Int,
    endVerse: Int,
  ): BookmarkEntity? {
    val _sql: String = """
        |
        |        SELECT *
        |        FROM bookmarks
        |        WHERE translationCode = ?
        |          AND bookCode = ?
        |          AND chapter = ?
        |          AND startVerse = ?
        |          AND endVerse = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Read-only (true) and outside a transaction (false), since this lookup only reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, translationCode)
        _argIndex = 2
        _stmt.bindText(_argIndex, bookCode)
        _argIndex = 3
        _stmt.bindLong(_argIndex, chapter.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, startVerse.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, endVerse.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTranslationCode: Int = getColumnIndexOrThrow(_stmt, "translationCode")
        val _columnIndexOfBookCode: Int = getColumnIndexOrThrow(_stmt, "bookCode")
        val _columnIndexOfChapter: Int = getColumnIndexOrThrow(_stmt, "chapter")
        val _columnIndexOfStartVerse: Int = getColumnIndexOrThrow(_stmt, "startVerse")
        val _columnIndexOfEndVerse: Int = getColumnIndexOrThrow(_stmt, "endVerse")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: BookmarkEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTranslationCode: String
          _tmpTranslationCode = _stmt.getText(_columnIndexOfTranslationCode)
          val _tmpBookCode: String
          _tmpBookCode = _stmt.getText(_columnIndexOfBookCode)
          val _tmpChapter: Int
          _tmpChapter = _stmt.getLong(_columnIndexOfChapter).toInt()
          val _tmpStartVerse: Int
          _tmpStartVerse = _stmt.getLong(_columnIndexOfStartVerse).toInt()
          val _tmpEndVerse: Int
          _tmpEndVerse = _stmt.getLong(_columnIndexOfEndVerse).toInt()
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _result = BookmarkEntity(_tmpId,_tmpTranslationCode,_tmpBookCode,_tmpChapter,_tmpStartVerse,_tmpEndVerse,_tmpCreatedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(translationCode: String): Flow<List<BookmarkEntity>> {
    val _sql: String = """
        |
        |        SELECT *
        |        FROM bookmarks
        |        WHERE translationCode = ?
        |        ORDER BY createdAtEpochMs DESC
        |        
        """.trimMargin()
    // Any write to bookmarks reruns this query, even one in another translation, though only rows
    // for translationCode are returned.
    return createFlow(__db, false, arrayOf("bookmarks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, translationCode)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTranslationCode: Int = getColumnIndexOrThrow(_stmt, "translationCode")
        val _columnIndexOfBookCode: Int = getColumnIndexOrThrow(_stmt, "bookCode")
        val _columnIndexOfChapter: Int = getColumnIndexOrThrow(_stmt, "chapter")
        val _columnIndexOfStartVerse: Int = getColumnIndexOrThrow(_stmt, "startVerse")
        val _columnIndexOfEndVerse: Int = getColumnIndexOrThrow(_stmt, "endVerse")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: MutableList<BookmarkEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookmarkEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTranslationCode: String
          _tmpTranslationCode = _stmt.getText(_columnIndexOfTranslationCode)
          val _tmpBookCode: String
          _tmpBookCode = _stmt.getText(_columnIndexOfBookCode)
          val _tmpChapter: Int
          _tmpChapter = _stmt.getLong(_columnIndexOfChapter).toInt()
          val _tmpStartVerse: Int
          _tmpStartVerse = _stmt.getLong(_columnIndexOfStartVerse).toInt()
          val _tmpEndVerse: Int
          _tmpEndVerse = _stmt.getLong(_columnIndexOfEndVerse).toInt()
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item = BookmarkEntity(_tmpId,_tmpTranslationCode,_tmpBookCode,_tmpChapter,_tmpStartVerse,_tmpEndVerse,_tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: String) {
    val _sql: String = "DELETE FROM bookmarks WHERE id = ?"
    // Writable and in a transaction; the single step runs the delete, and how many rows matched is
    // not returned.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed because every column maps to String, Int or Long.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
