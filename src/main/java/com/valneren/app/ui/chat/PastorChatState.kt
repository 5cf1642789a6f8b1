/*
 * Holds the chat's message list, empty by default.
 */
package com.valneren.app.ui.chat

data class PastorChatState(
    val messages: List<ChatMessage> = emptyList()
)
