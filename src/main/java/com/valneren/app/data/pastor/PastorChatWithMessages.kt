/*
 * Pairs one chat entity with its list of message entities.
 */
package com.valneren.app.data.pastor

data class PastorChatWithMessages(
    val chat: PastorChatEntity,
    val messages: List<PastorChatMessageEntity>
)
