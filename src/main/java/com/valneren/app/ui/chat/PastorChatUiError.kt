/*
 * Two error kinds for the chat screen, each with a message string.
 */
package com.valneren.app.ui.chat

sealed class PastorChatUiError {
    data class Retryable(val message: String) : PastorChatUiError()
    data class LimitHit(val message: String) : PastorChatUiError()
}
