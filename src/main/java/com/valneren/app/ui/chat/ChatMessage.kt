package com.valneren.app.ui.chat

/** One message in the pastor conversation. */
data class ChatMessage(val author: ChatAuthor, val text: String)
