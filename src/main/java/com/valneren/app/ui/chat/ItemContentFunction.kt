package com.valneren.app.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Each item pairs a key with the message to render.
@Composable
fun LazyItemScope.ItemContentFunction(items: List<Any?>, index: Int) {
    // Throws ClassCastException unless the item is a Pair whose second value is a ChatMessage.
    ChatBubble((items[index] as Pair<*, *>).second as ChatMessage)
}
