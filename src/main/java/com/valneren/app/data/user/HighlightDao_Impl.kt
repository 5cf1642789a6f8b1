/*
 * Implements HighlightDao on a Room database by preparing SQLite statements by hand against the
 * highlights table. Writes go through one insert adapter built in init, which copies each
 * HighlightEntity field into the nine statement parameters. Reads prepare a query, bind its
 * arguments, look up column positions by name and rebuild entities row by row. The two observe
 * methods return Flows that re-run their query whenever the highlights table changes. getExact,
 * upsert and deleteById run once per call as suspending work.
 */
package com.valneren.app.`data`.user

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class HighlightDao_Impl(
  __db: RoomDatabase,
) : HighlightDao {
  /**
   * Every method borrows its connections from this database, which init sets once from the
   * constructor argument.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert call; it holds the insert SQL and the
   * field-to-parameter binding.
   */
  private val __insertAdapterOfHighlightEntity: EntityInsertAdapter<HighlightEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfHighlightEntity = object : EntityInsertAdapter<HighlightEntity>() {
      // OR REPLACE means inserting an id that is already in the table replaces that row instead of
      // failing, which lets upsert both create and update.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `highlights` (`id`,`translationCode`,`bookCode`,`chapter`,`startVerse`,`endVerse`,`colorKey`,`createdAtEpochMs`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Parameter positions are 1-based and must follow the column order in createQuery; for
      // example, colorKey is the seventh column, so it binds at 7. Int fields are widened because
      // integers bind as Long.
      protected override fun bind(statement: SQLiteStatement, entity: HighlightEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.translationCode)
        statement.bindText(3, entity.bookCode)
        statement.bindLong(4, entity.chapter.toLong())
        statement.bindLong(5, entity.startVerse.toLong())
        statement.bindLong(6, entity.endVerse.toLong())
        statement.bindText(7, entity.colorKey)
        statement.bindLong(8, entity.createdAtEpochMs)
        statement.bindLong(9, entity.updatedAtEpochMs)
      }
    }
  }

  /**
   * The flags ask for a writable connection inside a transaction. Calling twice with the same id
   * leaves one row that holds the second entity's values.
   */
  public override suspend fun upsert(entity: HighlightEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHighlightEntity.insert(_connection, entity)
  }

  public override fun observeForChapter(
    translationCode: String,
    bookCode: String,
    chapter: Int,
  ): Flow<List<HighlightEntity>> {
    // trimMargin strips the leading | margins, and SQLite ignores the leftover indentation. Rows
    // come back by startVerse, then endVerse, so ranges (3,5), (1,4) and (1,2) are emitted as
    // (1,2), (1,4), (3,5).
    val _sql: String = """
        |
        |        SELECT *
        |        FROM highlights
        |        WHERE translationCode = ?
        |          AND bookCode = ?
        |          AND chapter = ?
        |        ORDER BY startVerse, endVerse
        |        
        """.trimMargin()
    // createFlow watches the whole highlights table, not just this chapter, and re-runs the block
    // after each write to it, emitting a fresh list each time.
    return createFlow(__db, false, arrayOf("highlights")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when binding or reading throws, so each run
      // releases what it prepared.
      try {
        // Arguments bind in the order of the ? marks in the SQL: translation, then book, then
        // chapter.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, translationCode)
        _argIndex = 2
        _stmt.bindText(_argIndex, bookCode)
        _argIndex = 3
        _stmt.bindLong(_argIndex, chapter.toLong())
        // Columns are found by name because the query uses SELECT *. If a column is missing, this
        // throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTranslationCode: Int = getColumnIndexOrThrow(_stmt, "translationCode")
        val _columnIndexOfBookCode: Int = getColumnIndexOrThrow(_stmt, "bookCode")
        val _columnIndexOfChapter: Int = getColumnIndexOrThrow(_stmt, "chapter")
        val _columnIndexOfStartVerse: Int = getColumnIndexOrThrow(_stmt, "startVerse")
        val _columnIndexOfEndVerse: Int = getColumnIndexOrThrow(_stmt, "endVerse")
        val _columnIndexOfColorKey: Int = getColumnIndexOrThrow(_stmt, "colorKey")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<HighlightEntity> = mutableListOf()
        // step moves to the next row and returns false after the last one, so no matching rows
        // give an empty list, never null.
        while (_stmt.step()) {
          val _item: HighlightEntity
          // Chapter and verse values come back as Long and are narrowed to Int to fit the entity.
          _item = HighlightEntity(
            _stmt.getText(_columnIndexOfId),
            _stmt.getText(_columnIndexOfTranslationCode),
            _stmt.getText(_columnIndexOfBookCode),
            _stmt.getLong(_columnIndexOfChapter).toInt(),
            _stmt.getLong(_columnIndexOfStartVerse).toInt(),
            _stmt.getLong(_columnIndexOfEndVerse).toInt(),
            _stmt.getText(_columnIndexOfColorKey),
            _stmt.getLong(_columnIndexOfCreatedAtEpochMs),
            _stmt.getLong(_columnIndexOfUpdatedAtEpochMs),
          )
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
  ): HighlightEntity? {
    // Both ends of the range must match, so a highlight stored for verses 2–4 is not found when
    // asking for 2–3. With LIMIT 1 and no ORDER BY, if several rows share this range, the query
    // does not fix which one is returned.
    val _sql: String = """
        |
        |        SELECT *
        |        FROM highlights
        |        WHERE translationCode = ?
        |          AND bookCode = ?
        |          AND chapter = ?
        |          AND startVerse = ?
        |          AND endVerse = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Uses a read-only connection with no transaction, and runs once per call instead of watching
    // the table.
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
        val _columnIndexOfColorKey: Int = getColumnIndexOrThrow(_stmt, "colorKey")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: HighlightEntity?
        if (_stmt.step()) {
          _result = HighlightEntity(
            _stmt.getText(_columnIndexOfId),
            _stmt.getText(_columnIndexOfTranslationCode),
            _stmt.getText(_columnIndexOfBookCode),
            _stmt.getLong(_columnIndexOfChapter).toInt(),
            _stmt.getLong(_columnIndexOfStartVerse).toInt(),
            _stmt.getLong(_columnIndexOfEndVerse).toInt(),
            _stmt.getText(_columnIndexOfColorKey),
            _stmt.getLong(_columnIndexOfCreatedAtEpochMs),
            _stmt.getLong(_columnIndexOfUpdatedAtEpochMs),
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(translationCode: String): Flow<List<HighlightEntity>> {
    // Covers every book and chapter of one translation, most recently updated first; for example,
    // a row updated at 2000 comes before one updated at 1000.
    val _sql: String = """
        |
        |        SELECT *
        |        FROM highlights
        |        WHERE translationCode = ?
        |        ORDER BY updatedAtEpochMs DESC
        |        
        """.trimMargin()
    // Re-emits the whole list after any write to highlights, including writes made by upsert and
    // deleteById here.
    return createFlow(__db, false, arrayOf("highlights")) { _connection ->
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
        val _columnIndexOfColorKey: Int = getColumnIndexOrThrow(_stmt, "colorKey")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<HighlightEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HighlightEntity
          _item = HighlightEntity(
            _stmt.getText(_columnIndexOfId),
            _stmt.getText(_columnIndexOfTranslationCode),
            _stmt.getText(_columnIndexOfBookCode),
            _stmt.getLong(_columnIndexOfChapter).toInt(),
            _stmt.getLong(_columnIndexOfStartVerse).toInt(),
            _stmt.getLong(_columnIndexOfEndVerse).toInt(),
            _stmt.getText(_columnIndexOfColorKey),
            _stmt.getLong(_columnIndexOfCreatedAtEpochMs),
            _stmt.getLong(_columnIndexOfUpdatedAtEpochMs),
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: String) {
    val _sql: String = "DELETE FROM highlights WHERE id = ?"
    // Uses a writable connection inside a transaction. step runs the delete once, and an id with
    // no matching row deletes nothing and raises no error.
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

  public companion object {
    /**
     * The list is empty because every column is stored directly as text or an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
