/*
 * Declares the Room queries for stored chats and their messages: inserts that overwrite rows with
 * the same key, live and one-shot reads ordered by timestamp, timestamp and title updates, and
 * deletes keyed by chat id.
 */
package com.valneren.app.data.pastor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PastorChatDao {
    /**
     * REPLACE means inserting an entity whose key already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChat(entity: PastorChatEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(entity: PastorChatMessageEntity)

    /**
     * Each summary counts its messages with a correlated subquery; the most recently updated chats
     * come first, capped at limit, which defaults to 50.
     */
    @Query("""
        SELECT id, title, type, updatedAtMs,
               (SELECT COUNT(*) FROM pastor_chat_messages WHERE chatId = pastor_chats.id) as messageCount
        FROM pastor_chats
        ORDER BY updatedAtMs DESC
        LIMIT :limit
        """)
    fun observeChatSummaries(limit: Int = 50): Flow<List<PastorChatSummary>>

    @Query("""
        SELECT * FROM pastor_chats WHERE id = :chatId
        """)
    suspend fun getChatById(chatId: String): PastorChatEntity?

    @Query("""
        SELECT * FROM pastor_chat_messages
        WHERE chatId = :chatId
        ORDER BY createdAtMs ASC
        """)
    fun observeMessages(chatId: String): Flow<List<PastorChatMessageEntity>>

    @Query("""
        SELECT * FROM pastor_chat_messages
        WHERE chatId = :chatId
        ORDER BY createdAtMs ASC
        """)
    suspend fun getMessages(chatId: String): List<PastorChatMessageEntity>

    @Query("""
        SELECT * FROM pastor_chats
        ORDER BY updatedAtMs DESC
        LIMIT 1
        """)
    suspend fun getMostRecentChat(): PastorChatEntity?

    @Query("""
        SELECT id FROM pastor_chats
        ORDER BY updatedAtMs DESC
        LIMIT 500 OFFSET :keepCount
        """)
    /**
     * Returns the ids ranked after the newest keepCount chats, at most 500 per call; with 520
     * chats and keepCount 20, the ids ranked 21 to 520 come back.
     */
    suspend fun getChatIdsBeyondLimit(keepCount: Int): List<String>

    @Query("""
        UPDATE pastor_chats
        SET title = :title, updatedAtMs = :updatedAtMs
        WHERE id = :chatId
        """)
    suspend fun updateChatTitle(chatId: String, title: String, updatedAtMs: Long)

    @Query("""
        UPDATE pastor_chats
        SET updatedAtMs = :updatedAtMs
        WHERE id = :chatId
        """)
    /**
     * Moves a chat up the updatedAtMs ordering without changing its title.
     */
    suspend fun touchChat(chatId: String, updatedAtMs: Long)

    @Query("DELETE FROM pastor_chat_messages WHERE chatId = :chatId")
    suspend fun deleteMessagesForChat(chatId: String)

    @Query("DELETE FROM pastor_chats WHERE id = :chatId")
    suspend fun deleteChat(chatId: String)
}
