package com.valneren.app.data.user

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfNoteEntity: EntityInsertAdapter<NoteEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfNoteEntity = object : EntityInsertAdapter<NoteEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notes` (`id`,`translationCode`,`bookCode`,`chapter`,`startVerse`,`endVerse`,`text`,`createdAtEpochMs`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NoteEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.translationCode)
        statement.bindText(3, entity.bookCode)
        statement.bindLong(4, entity.chapter.toLong())
        statement.bindLong(5, entity.startVerse.toLong())
        statement.bindLong(6, entity.endVerse.toLong())
        statement.bindText(7, entity.text)
        statement.bindLong(8, entity.createdAtEpochMs)
        statement.bindLong(9, entity.updatedAtEpochMs)
      }
    }
  }

  public override suspend fun upsert(entity: NoteEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfNoteEntity.insert(_connection, entity)
  }

  public override fun observeForChapter(
    translationCode: String,
    bookCode: String,
    chapter: Int,
  ): Flow<List<NoteEntity>> {
    val _sql: String =
        "\n        SELECT *\n        FROM notes\n        WHERE translationCode = ?\n          AND bookCode = ?\n          AND chapter = ?\n        ORDER BY startVerse, endVerse\n        "
    return createFlow(__db, false, arrayOf("notes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, translationCode)
        _argIndex = 2
        _stmt.bindText(_argIndex, bookCode)
        _argIndex = 3
        _stmt.bindLong(_argIndex, chapter.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTranslationCode: Int = getColumnIndexOrThrow(_stmt, "translationCode")
        val _columnIndexOfBookCode: Int = getColumnIndexOrThrow(_stmt, "bookCode")
        val _columnIndexOfChapter: Int = getColumnIndexOrThrow(_stmt, "chapter")
        val _columnIndexOfStartVerse: Int = getColumnIndexOrThrow(_stmt, "startVerse")
        val _columnIndexOfEndVerse: Int = getColumnIndexOrThrow(_stmt, "endVerse")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<NoteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteEntity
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
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = NoteEntity(_tmpId,_tmpTranslationCode,_tmpBookCode,_tmpChapter,_tmpStartVerse,_tmpEndVerse,_tmpText,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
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
  ): NoteEntity? {
    val _sql: String =
        "\n        SELECT *\n        FROM notes\n        WHERE translationCode = ?\n          AND bookCode = ?\n          AND chapter = ?\n          AND startVerse = ?\n          AND endVerse = ?\n        LIMIT 1\n        "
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
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: NoteEntity?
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
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _result =
              NoteEntity(_tmpId,_tmpTranslationCode,_tmpBookCode,_tmpChapter,_tmpStartVerse,_tmpEndVerse,_tmpText,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(translationCode: String): Flow<List<NoteEntity>> {
    val _sql: String =
        "\n        SELECT *\n        FROM notes\n        WHERE translationCode = ?\n        ORDER BY updatedAtEpochMs DESC\n        "
    return createFlow(__db, false, arrayOf("notes")) { _connection ->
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
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _columnIndexOfUpdatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMs")
        val _result: MutableList<NoteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteEntity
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
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          val _tmpUpdatedAtEpochMs: Long
          _tmpUpdatedAtEpochMs = _stmt.getLong(_columnIndexOfUpdatedAtEpochMs)
          _item = NoteEntity(_tmpId,_tmpTranslationCode,_tmpBookCode,_tmpChapter,_tmpStartVerse,_tmpEndVerse,_tmpText,_tmpCreatedAtEpochMs,_tmpUpdatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: String) {
    val _sql: String = "DELETE FROM notes WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
