/*
 * Implements the chat DAO on a RoomDatabase with prepared SQLite statements. Writes and one-shot
 * reads go through performSuspending, whose two flags mark a read-only connection and whether the
 * block runs in a transaction; the two observe methods go through createFlow, which re-runs the
 * query when any listed table changes. Every query binds its parameters by 1-based index, steps
 * through result rows to build entities, and closes the statement in a finally block so that a
 * failed read or write still releases it. Row mapping for chats and for messages is repeated in
 * each method that returns them, so a schema change has to be applied in every copy.
 */
package com.valneren.app.data.pastor

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("SuspiciousBinaryOperation")
public class PastorChatDao_Impl(
  private val __db: RoomDatabase,
) : PastorChatDao {
  /**
   * Binds a chat to the six placeholders in column order; a null launchContextJson is stored as
   * SQL NULL, and the other fields are always bound as text or integers.
   */
  private val  __insertAdapterOfPastorChatEntity: EntityInsertAdapter<PastorChatEntity> = object : EntityInsertAdapter<PastorChatEntity>() {
    // In SQLite, INSERT OR REPLACE deletes the conflicting row and inserts a new one, so all six
    // columns, createdAtMs included, take the new entity's values.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `pastor_chats` (`id`,`title`,`type`,`launchContextJson`,`createdAtMs`,`updatedAtMs`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PastorChatEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.type)
      val _tmpLaunchContextJson: String? = entity.launchContextJson
      if (_tmpLaunchContextJson == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpLaunchContextJson)
      }
      statement.bindLong(5, entity.createdAtMs)
      statement.bindLong(6, entity.updatedAtMs)
    }
  }

  /**
   * Same pattern for messages; llmMetaJson in the sixth slot is the only value that may be stored
   * as NULL.
   */
  private val  __insertAdapterOfPastorChatMessageEntity: EntityInsertAdapter<PastorChatMessageEntity> = object : EntityInsertAdapter<PastorChatMessageEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `pastor_chat_messages` (`id`,`chatId`,`role`,`text`,`createdAtMs`,`llmMetaJson`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PastorChatMessageEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.chatId)
      statement.bindText(3, entity.role)
      statement.bindText(4, entity.text)
      statement.bindLong(5, entity.createdAtMs)
      val _tmpLlmMetaJson: String? = entity.llmMetaJson
      if (_tmpLlmMetaJson == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpLlmMetaJson)
      }
    }
  }

  /**
   * Runs the replacing insert on a writable connection inside a transaction; insertMessage below
   * does the same for messages.
   */
  public override suspend fun insertChat(entity: PastorChatEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPastorChatEntity.insert(_connection, entity)
  }

  public override suspend fun insertMessage(entity: PastorChatMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPastorChatMessageEntity.insert(_connection, entity)
  }

  /**
   * The LIMIT placeholder is the only bound argument; the default of 50 is declared on the
   * interface, and calls that omit limit receive it there.
   */
  public override  fun observeChatSummaries(limit: Int): Flow<List<PastorChatSummary>> {
    val _sql: String = """
            |
            |        SELECT id, title, type, updatedAtMs,
            |               (SELECT COUNT(*) FROM pastor_chat_messages WHERE chatId = pastor_chats.id) as messageCount
            |        FROM pastor_chats
            |        ORDER BY updatedAtMs DESC
            |        LIMIT ?
            |        
            """.trimMargin()
    // Both tables are observed, so adding or deleting a message re-emits the summaries with fresh
    // counts, as does any change to a chat row such as touchChat.
    return createFlow(__db, false, arrayOf("pastor_chat_messages", "pastor_chats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        // An empty chats table yields an empty list, not null.
        val _result: MutableList<PastorChatSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: PastorChatSummary
          val _tmpId: String
          // Columns are read by position 0 to 4, matching the select list order, so reordering the
          // SQL columns would assign values to the wrong fields.
          _tmpId = _stmt.getText(0)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(1)
          val _tmpType: String
          _tmpType = _stmt.getText(2)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(3)
          val _tmpMessageCount: Int
          // COUNT(*) is read as a long and narrowed to Int to fit the summary field.
          _tmpMessageCount = _stmt.getLong(4).toInt()
          _item = PastorChatSummary(_tmpId,_tmpTitle,_tmpType,_tmpUpdatedAtMs,_tmpMessageCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads the chat row only; its messages come from getMessages or observeMessages.
   */
  public override suspend fun getChatById(chatId: String): PastorChatEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM pastor_chats WHERE id = ?
        |        
        """.trimMargin()
    // Read-only connection, no transaction; each one-shot read below uses the same pair of flags.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        // Columns are looked up by name because SELECT * fixes no order in the code; a missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfLaunchContextJson: Int = getColumnIndexOrThrow(_stmt, "launchContextJson")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: PastorChatEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpLaunchContextJson: String?
          if (_stmt.isNull(_columnIndexOfLaunchContextJson)) {
            _tmpLaunchContextJson = null
          } else {
            _tmpLaunchContextJson = _stmt.getText(_columnIndexOfLaunchContextJson)
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = PastorChatEntity(_tmpId,_tmpTitle,_tmpType,_tmpLaunchContextJson,_tmpCreatedAtMs,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeMessages(chatId: String): Flow<List<PastorChatMessageEntity>> {
    val _sql: String = """
            |
            |        SELECT * FROM pastor_chat_messages
            |        WHERE chatId = ?
            |        ORDER BY createdAtMs ASC
            |        
            """.trimMargin()
    // Only the messages table is observed, so renaming or touching the chat does not re-emit this
    // list; chatId is captured and rebound on each re-run.
    return createFlow(__db, false, arrayOf("pastor_chat_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _columnIndexOfLlmMetaJson: Int = getColumnIndexOrThrow(_stmt, "llmMetaJson")
        val _result: MutableList<PastorChatMessageEntity> = mutableListOf()
        // Rows arrive in ascending createdAtMs order; messages with equal timestamps have no
        // defined order between them.
        while (_stmt.step()) {
          val _item: PastorChatMessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpLlmMetaJson: String?
          if (_stmt.isNull(_columnIndexOfLlmMetaJson)) {
            _tmpLlmMetaJson = null
          } else {
            _tmpLlmMetaJson = _stmt.getText(_columnIndexOfLlmMetaJson)
          }
          _item = PastorChatMessageEntity(_tmpId,_tmpChatId,_tmpRole,_tmpText,_tmpCreatedAtMs,_tmpLlmMetaJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMessages(chatId: String): List<PastorChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM pastor_chat_messages
        |        WHERE chatId = ?
        |        ORDER BY createdAtMs ASC
        |        
        """.trimMargin()
    // Runs once and returns a snapshot; messages inserted later are not reflected, and a chat with
    // no messages yields an empty list.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChatId: Int = getColumnIndexOrThrow(_stmt, "chatId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _columnIndexOfLlmMetaJson: Int = getColumnIndexOrThrow(_stmt, "llmMetaJson")
        val _result: MutableList<PastorChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PastorChatMessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpChatId: String
          _tmpChatId = _stmt.getText(_columnIndexOfChatId)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpLlmMetaJson: String?
          if (_stmt.isNull(_columnIndexOfLlmMetaJson)) {
            _tmpLlmMetaJson = null
          } else {
            _tmpLlmMetaJson = _stmt.getText(_columnIndexOfLlmMetaJson)
          }
          _item = PastorChatMessageEntity(_tmpId,_tmpChatId,_tmpRole,_tmpText,_tmpCreatedAtMs,_tmpLlmMetaJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMostRecentChat(): PastorChatEntity? {
    val _sql: String = """
        |
        |        SELECT * FROM pastor_chats
        |        ORDER BY updatedAtMs DESC
        |        LIMIT 1
        |        
        """.trimMargin()
    // No argument is bound; on an empty chats table step() returns false and the result is null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfLaunchContextJson: Int = getColumnIndexOrThrow(_stmt, "launchContextJson")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: PastorChatEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpLaunchContextJson: String?
          if (_stmt.isNull(_columnIndexOfLaunchContextJson)) {
            _tmpLaunchContextJson = null
          } else {
            _tmpLaunchContextJson = _stmt.getText(_columnIndexOfLaunchContextJson)
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = PastorChatEntity(_tmpId,_tmpTitle,_tmpType,_tmpLaunchContextJson,_tmpCreatedAtMs,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getChatIdsBeyondLimit(keepCount: Int): List<String> {
    // The 500 is fixed in the query text, so one call never returns more than 500 ids whatever
    // keepCount is.
    val _sql: String = """
        |
        |        SELECT id FROM pastor_chats
        |        ORDER BY updatedAtMs DESC
        |        LIMIT 500 OFFSET ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // keepCount is bound as the OFFSET, so keepCount 0 returns the newest 500 ids; when more
        // than 500 chats lie beyond the kept ones, repeated calls with deletes in between are
        // needed to reach them all.
        _stmt.bindLong(_argIndex, keepCount.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The result has a single column, read at index 0.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateChatTitle(
    chatId: String,
    title: String,
    updatedAtMs: Long,
  ) {
    val _sql: String = """
        |
        |        UPDATE pastor_chats
        |        SET title = ?, updatedAtMs = ?
        |        WHERE id = ?
        |        
        """.trimMargin()
    // Placeholders are bound in SQL order, title at 1, updatedAtMs at 2, chatId at 3; an unknown
    // id updates no rows and raises no error.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAtMs)
        _argIndex = 3
        _stmt.bindText(_argIndex, chatId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun touchChat(chatId: String, updatedAtMs: Long) {
    val _sql: String = """
        |
        |        UPDATE pastor_chats
        |        SET updatedAtMs = ?
        |        WHERE id = ?
        |        
        """.trimMargin()
    // Same write path as updateChatTitle but only sets updatedAtMs, the column that the summary
    // and most-recent queries sort by.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, updatedAtMs)
        _argIndex = 2
        _stmt.bindText(_argIndex, chatId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteMessagesForChat(chatId: String) {
    val _sql: String = "DELETE FROM pastor_chat_messages WHERE chatId = ?"
    // Deletes only rows in pastor_chat_messages; the chat row is removed by deleteChat, a separate
    // statement in its own transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        // step() executes the delete; a chatId with no messages deletes nothing and raises no
        // error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteChat(chatId: String) {
    val _sql: String = "DELETE FROM pastor_chats WHERE id = ?"
    // Removes only the chat row with this id; messages are handled by deleteMessagesForChat above.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, chatId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every bound field is text, a long, or nullable text, so no
     * type converter is involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
