/*
 * Wraps the chat DAO and stamps every write with times from the injected clock. getOrCreateChat
 * creates a chat only when its id is unknown, and trims the stored chats to the limit after each
 * new insert. appendMessage stores each message under a new random UUID, then moves the chat's
 * update time to the same instant. Reads return a chat together with its messages, or its decoded
 * launch context.
 */
package com.valneren.app.data.pastor

import java.util.UUID
import kotlinx.coroutines.flow.Flow

const val PASTOR_CHATS_STORAGE_LIMIT = 50

class PastorChatRepository(
    private val dao: PastorChatDao,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {
    fun observeChats(limit: Int = PASTOR_CHATS_STORAGE_LIMIT): Flow<List<PastorChatSummary>> =
        dao.observeChatSummaries(limit)

    suspend fun getMostRecentChat(): PastorChatEntity? = dao.getMostRecentChat()

    suspend fun getChatWithMessages(chatId: String): PastorChatWithMessages? {
        val chat = dao.getChatById(chatId) ?: return null
        val messages = dao.getMessages(chatId)
        return PastorChatWithMessages(chat, messages)
    }

    // A stored chat is returned as is, so the title, type and launch context passed here are
    // ignored.
    suspend fun getOrCreateChat(
        chatId: String,
        title: String,
        type: String,
        launchContext: Map<String, Any>
    ): PastorChatEntity {
        val existing = dao.getChatById(chatId)
        if (existing != null) return existing
        val now = clock()
        val chat = PastorChatEntity(
            id = chatId,
            title = title,
            type = type,
            launchContextJson = launchContextToJson(launchContext),
            createdAtMs = now,
            updatedAtMs = now
        )
        dao.insertChat(chat)
        // Trimming runs after the insert, so the new chat counts toward the limit: with 50 stored,
        // the 51st insert makes the DAO report at least one chat to drop.
        trimToLimit()
        return chat
    }

    // Keeps at most 50 chats, deleting the messages of each dropped chat first.
    private suspend fun trimToLimit() {
        val idsToDelete = dao.getChatIdsBeyondLimit(PASTOR_CHATS_STORAGE_LIMIT)
        idsToDelete.forEach { id ->
            dao.deleteMessagesForChat(id)
            dao.deleteChat(id)
        }
    }

    // No check that chatId exists is made here before inserting the message.
    suspend fun appendMessage(
        chatId: String,
        role: String,
        text: String,
        llmMetaJson: String? = null
    ) {
        val now = clock()
        dao.insertMessage(
            PastorChatMessageEntity(
                id = UUID.randomUUID().toString(),
                chatId = chatId,
                role = role,
                text = text,
                createdAtMs = now,
                llmMetaJson = llmMetaJson
            )
        )
        // Reuses the message's timestamp, so the chat's updatedAtMs equals this message's
        // createdAtMs.
        dao.touchChat(chatId, now)
    }

    suspend fun updateChatTitle(chatId: String, title: String) {
        dao.updateChatTitle(chatId, title, clock())
    }

    // Uses the pastor tab defaults whenever launchContextFromJson returns null.
    fun launchContextForChat(chat: PastorChatEntity): Map<String, Any?> {
        return launchContextFromJson(chat.launchContextJson)
            ?: defaultLaunchContext()
    }

    private fun defaultLaunchContext(): Map<String, Any?> =
        mapOf("entryPoint" to "pastor_tab", "mode" to "pastor_chat")
}
