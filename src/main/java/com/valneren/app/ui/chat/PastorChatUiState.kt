/*
 * Holds the pastor chat screen state; each instance built with the default chat id gets a new
 * random UUID string.
 */
package com.valneren.app.ui.chat

import com.valneren.app.data.ai.AiLimitState
import java.util.UUID

data class PastorChatUiState(
    val chatId: String = UUID.randomUUID().toString(),
    val messages: List<ChatMessage> = emptyList(),
    val isSending: Boolean = false,
    val error: PastorChatUiError? = null,
    val limitState: AiLimitState? = null,
    val hasStarted: Boolean = false,
    val launchContext: Map<String, Any> = emptyMap()
)
