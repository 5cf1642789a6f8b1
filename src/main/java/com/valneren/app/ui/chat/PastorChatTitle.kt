/*
 * Derives a chat title from the first message, capped at 30 characters, or builds a fallback title
 * from a prefix and today's date.
 */
package com.valneren.app.ui.chat

import com.valneren.app.R
import com.valneren.app.data.pastor.PASTOR_CHAT_TYPE_BIBLE_STUDY
import com.valneren.app.ui.localization.AppStrings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

const val CHAT_TITLE_MAX_LENGTH = 30

fun chatTitleFromFirstMessage(text: String, type: String): String {
    return when (type) {
        // Bible-study chats use only the first line, cut to 30 characters with no ellipsis.
        PASTOR_CHAT_TYPE_BIBLE_STUDY -> text.trim().lines().firstOrNull()?.trim()?.take(CHAT_TITLE_MAX_LENGTH)
            ?: text.trim().take(CHAT_TITLE_MAX_LENGTH)
        else -> {
            val trimmed = text.trim()
            // Other chats get an ellipsis only when cut: a 45-character message becomes its first
            // 30 characters plus "…".
            if (trimmed.length <= CHAT_TITLE_MAX_LENGTH) trimmed
            else trimmed.take(CHAT_TITLE_MAX_LENGTH) + "…"
        }
    }
}

fun chatTitleFallback(strings: AppStrings): String {
    val formatter = SimpleDateFormat("d MMM", Locale.getDefault())
    return "${strings.get(R.string.pastor_chat_new_chat_prefix)} · ${formatter.format(Date())}"
}
