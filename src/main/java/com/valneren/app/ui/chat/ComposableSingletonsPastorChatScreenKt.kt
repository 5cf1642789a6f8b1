package com.valneren.app.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.valneren.app.R

/**
 * Composable lambdas used by [PastorChatScreen].
 */
object ComposableSingletonsPastorChatScreenKt {
  /**
   * Label of the retry button.
   */
  @JvmField
  val retryButtonContent: @Composable RowScope.() -> Unit = @Composable {
    // The RowScope receiver matches the content slot of Material3 buttons.
    Text(text = stringResource(R.string.common_retry))
  }

  /**
   * Pastor bubble shown while an answer is being typed.
   */
  @JvmField
  val typingBubble: @Composable LazyItemScope.() -> Unit = @Composable {
    // Builds a temporary Pastor message from a localized string, so the typing indicator uses the
    // same bubble styling as real answers.
    ChatBubble(
      message = ChatMessage(
        author = ChatAuthor.Pastor,
        text = stringResource(R.string.pastor_chat_typing)
      )
    )
  }
}
