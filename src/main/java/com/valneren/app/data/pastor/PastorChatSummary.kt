/*
 * Carries a chat's identity, title, type, update time in milliseconds and message count.
 */
package com.valneren.app.data.pastor

data class PastorChatSummary(
    val id: String,
    val title: String,
    val type: String,
    val updatedAtMs: Long,
    val messageCount: Int
)
