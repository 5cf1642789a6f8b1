/*
 * Room row for one chat message, keyed by its own id and linked to its chat through chatId.
 */
package com.valneren.app.data.pastor

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index on chatId then createdAtMs serves lookups of one chat's messages ordered by
 * time.
 */
@Entity(
    tableName = "pastor_chat_messages",
    indices = [Index(value = ["chatId", "createdAtMs"])]
)
data class PastorChatMessageEntity(
    @PrimaryKey val id: String,
    val chatId: String,
    val role: String,
    val text: String,
    val createdAtMs: Long,
    val llmMetaJson: String?
)
