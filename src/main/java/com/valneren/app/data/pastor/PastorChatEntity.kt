/*
 * Room row for one pastor chat, holding its title, type, optional launch-context JSON and
 * millisecond timestamps.
 */
package com.valneren.app.data.pastor

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pastor_chats")
data class PastorChatEntity(
    @PrimaryKey val id: String,
    val title: String,
    val type: String,
    val launchContextJson: String?,
    val createdAtMs: Long,
    val updatedAtMs: Long
)
