/*
 * Renders the pastor chat header: a title row that opens a bottom sheet of earlier chats, and a
 * button that starts a new chat. The header reads the state and chats flows from the view model.
 * Whether the sheet is shown is held locally in the composition. Picking a row in the sheet calls
 * loadChat and then hides the sheet. Each row's subtitle shows a message count with a relative day
 * or a short date.
 */
package com.valneren.app.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.valneren.app.R
import com.valneren.app.data.pastor.PastorChatSummary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PastorChatHeader(
    viewModel: PastorChatViewModel,
    modifier: Modifier = Modifier,
) {
    // Collecting both flows recomposes the header whenever the active chat, its messages or the
    // chat list change.
    val state by viewModel.state.collectAsState()
    val chats by viewModel.chats.collectAsState()
    // Plain remember keeps this flag only for the life of this composition, so it is not restored
    // after activity recreation.
    var sheetVisible by remember { mutableStateOf(false) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Null when no summary has the active id, which sends the title to the first-message
        // fallback.
        val currentChat = chats.find { it.id == state.chatId }
        // A stored title is cut at CHAT_TITLE_MAX_LENGTH with no ellipsis. In the fallback, a
        // first message of "  Hello\nworld" trims and yields "Hello", which gets no ellipsis. A
        // 40-character first line is cut to 25 and gets "…". A line of exactly 25 characters also
        // gets "…", because the check is >= 25.
        val title = currentChat?.title?.take(CHAT_TITLE_MAX_LENGTH)
            ?: state.messages.firstOrNull()?.text?.trim()?.lines()?.firstOrNull()?.take(25)
                ?.let { if (it.length >= 25) "$it…" else it }
            ?: stringResource(R.string.pastor_chat_title)

        Box(
            modifier = Modifier
                .weight(1f)
                .clickable { sheetVisible = chats.isNotEmpty() }
                .padding(vertical = 8.dp)
                .testTag("pastor_chat_header_title"),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge,
                )
                if (chats.isNotEmpty()) {
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowDown,
                        contentDescription = stringResource(R.string.pastor_chat_history),
                        modifier = Modifier.padding(start = 4.dp),
                    )
                }
            }
        }

        IconButton(
            onClick = { viewModel.createNewChat() },
            modifier = Modifier.testTag("pastor_chat_new"),
        ) {
            Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.pastor_chat_new_chat))
        }
    }

    // The sheet enters composition only while the flag is set, so hiding it also discards its
    // sheet state.
    if (sheetVisible) {
        PastorChatListBottomSheet(
            chats = chats,
            currentChatId = state.chatId,
            onChatSelected = { chat ->
                viewModel.loadChat(chat.id)
                sheetVisible = false
            },
            onDismiss = { sheetVisible = false },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PastorChatListBottomSheet(
    chats: List<PastorChatSummary>,
    currentChatId: String,
    onChatSelected: (PastorChatSummary) -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping at a
    // half state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        LazyColumn(
            modifier = Modifier.padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            // The heading is a list item, so it scrolls together with the chat rows.
            item(key = "title") {
                Text(
                    text = stringResource(R.string.pastor_chat_history),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                )
            }
            // Keying by chat id lets rows keep their identity when the list is reordered or
            // updated.
            items(chats, key = { it.id }) { chat ->
                val isCurrent = chat.id == currentChatId
                val subtitle = formatChatSubtitle(chat.updatedAtMs, chat.messageCount)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onChatSelected(chat) }
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                        .testTag("pastor_chat_list_item"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = chat.title.ifEmpty { stringResource(R.string.pastor_chat_untitled) },
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

@Composable
private fun formatChatSubtitle(updatedAtMs: Long, messageCount: Int): String {
    val now = System.currentTimeMillis()
    // Integer division floors the elapsed time to whole 24-hour periods. So 30 hours ago gives 1
    // ("yesterday"), and 23 hours ago gives 0 ("today") even across midnight.
    val deltaDays = (now - updatedAtMs) / (24 * 60 * 60 * 1000)
    val dateStr = when {
        deltaDays == 0L -> stringResource(R.string.common_today)
        deltaDays == 1L -> stringResource(R.string.common_yesterday)
        // Ages of 2 to 6 periods show a count. From 7 on, the branch falls to a day-and-month date
        // in the default locale with no year.
        deltaDays < 7 -> stringResource(R.string.pastor_chat_days_ago, deltaDays)
        else -> SimpleDateFormat("d MMM", Locale.getDefault()).format(Date(updatedAtMs))
    }
    // The count and the date text are combined by a formatted string resource.
    return stringResource(R.string.pastor_chat_subtitle, messageCount, dateStr)
}
