/*
 * Appends the user's trimmed text and a fixed pastor reply to the messages, returning a new copied
 * state.
 */
package com.valneren.app.ui.chat

import com.valneren.app.R
import com.valneren.app.ui.localization.AppStrings

object PastorChatReducer {
    fun sendMessage(
        state: PastorChatState,
        rawText: String,
        strings: AppStrings
    ): PastorChatState {
        val trimmed = rawText.trim()
        // Blank input returns the same state, so no empty message or reply is added.
        if (trimmed.isEmpty()) return state

        val nextMessages = state.messages
            .toMutableList()
            .apply {
                add(ChatMessage(ChatAuthor.User, trimmed))
                add(ChatMessage(ChatAuthor.Pastor, strings.get(R.string.pastor_chat_auto_reply)))
            }

        return state.copy(messages = nextMessages)
    }
}
