package com.valneren.app.ui.chat

/** Who wrote a chat message. */
enum class ChatAuthor { User, Pastor }
