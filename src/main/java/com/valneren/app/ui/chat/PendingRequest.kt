/*
 * Describes a chat request. Start may carry null text plus a skip flag, while Continue always
 * carries text.
 */
package com.valneren.app.ui.chat

sealed class PendingRequest {
    data class Start(val userText: String?, val skip: Boolean) : PendingRequest()
    data class Continue(val userText: String) : PendingRequest()
}
