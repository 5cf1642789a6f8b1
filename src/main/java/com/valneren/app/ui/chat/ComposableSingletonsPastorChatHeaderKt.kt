/*
 * Holds the header's two composable lambdas as single shared instances for PastorChatHeader to
 * pass as slots. One is an add icon and the other is the padded title of the history list. The
 * title has a LazyItemScope receiver, so it can only be called from inside a lazy list item.
 */
package com.valneren.app.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.valneren.app.R

/**
 * Composable lambdas used by [PastorChatHeader].
 */
object ComposableSingletonsPastorChatHeaderKt {
  /**
   * "New chat" icon.
   */
  @JvmField
  val newChatIcon: @Composable () -> Unit = @Composable {
    // The content description is read from resources at composition, so screen readers announce
    // the icon's action in the current locale.
    Icon(
      imageVector = Icons.Filled.Add,
      contentDescription = stringResource(R.string.pastor_chat_new_chat)
    )
  }

  /**
   * Title of the chat history list.
   */
  @JvmField
  val historyTitle: @Composable LazyItemScope.() -> Unit = @Composable {
    // Padding of 24dp horizontally and 8dp vertically, with the titleMedium style from the current
    // theme.
    Text(
      text = stringResource(R.string.pastor_chat_history),
      modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
      style = MaterialTheme.typography.titleMedium
    )
  }
}
