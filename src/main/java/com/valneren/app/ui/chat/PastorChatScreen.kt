/*
 * Renders the pastor chat screen: a message list with the newest message at the bottom, an error
 * row with an optional retry, and a text composer, all driven by a PastorChatUiState.
 * PastorChatScreen collects the view model's state and passes its send and retry callbacks into
 * PastorChatScreenContent, which keeps its own scroll-tracking state. Several effects share that
 * state: one watches user scrolling to decide whether the list sticks to the newest message, one
 * jumps to index 0 or counts unseen messages when the item count changes, and one clears the
 * counter once the bottom is reached. A change of chat id resets the tracking and forces a jump.
 * ChatBubble draws one message and parses markdown only for pastor replies.
 */
package com.valneren.app.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import com.valneren.app.R
import com.valneren.app.ui.chat.components.PastorChatComposer
import com.valneren.app.ui.ime.imePaddingCapped

@Suppress("LongMethod")
@Composable
fun PastorChatScreen(
    viewModel: PastorChatViewModel,
    modifier: Modifier = Modifier,
) {

    // The Unit key makes this run once each time the screen enters composition, not on every state
    // update.
    LaunchedEffect(Unit) {
        viewModel.onPastorTabOpened()
    }

    val state by viewModel.state.collectAsState()

    PastorChatScreenContent(
        state = state,
        viewModel = viewModel,
        onSend = viewModel::send,
        onRetry = viewModel::retry,
        modifier = modifier,
    )
}

@Suppress("CyclomaticComplexMethod", "LongMethod")
@Composable
fun PastorChatScreenContent(
    state: PastorChatUiState,
    viewModel: PastorChatViewModel? = null,
    onSend: (String) -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {

    val listState: LazyListState = rememberLazyListState()

    // With reverseLayout, index 0 at offset 0 means the newest message is fully in view.
    val isAtBottom = remember {
        derivedStateOf {
            listState.firstVisibleItemIndex == 0 &&
                listState.firstVisibleItemScrollOffset == 0
        }
    }

    // rememberSaveable keeps the unsent draft across configuration changes; the scroll-tracking
    // values below use plain remember and are rebuilt from scratch.
    var draft by rememberSaveable { mutableStateOf("") }

    // When set, the next run of the scroll effect jumps to the newest item whether or not the list
    // is sticking. It stays set until that jump happens.
    var forceScrollToBottom by remember { mutableStateOf(false) }
    // Messages that arrived while the user was scrolled away, shown on the jump button.
    var unseenNewMessages by remember { mutableStateOf(0) }
    // Message count seen by the last run of the scroll effect, used to compute how many messages
    // are new.
    var lastMessagesCount by remember { mutableStateOf(0) }

    var stickToBottom by remember { mutableStateOf(true) }

    // Newest first, so with reverseLayout the latest message sits at the bottom.
    val reversedItems = remember(state.messages) {
        // Each message is paired with its original index so that the list key stays the same for a
        // message as new ones are appended.
        state.messages.mapIndexed { index, msg -> index to msg }.asReversed()
    }

    // The typing item counts too, so the scroll effect also runs when sending starts or stops,
    // even with no new message.
    val totalItems = state.messages.size + (if (state.isSending) 1 else 0)

    // Reset scroll tracking when the chat changes
    val currentChatId = state.chatId
    // Zeroing lastMessagesCount together with forceScrollToBottom makes the next scroll run jump
    // without counting the new chat's whole history as unseen.
    LaunchedEffect(currentChatId) {
        lastMessagesCount = 0
        unseenNewMessages = 0
        stickToBottom = true
        forceScrollToBottom = true
    }


    // Sticky logic: once user scrolls away from bottom, keep their position
    // until they scroll back to bottom (or press the jump button).
    LaunchedEffect(listState) {
        // stickToBottom is set to false only once a scroll has stopped away from the bottom.
        // During a scroll it can only be set back to true, so a fling that passes the bottom
        // resumes sticking.
        snapshotFlow {
            listState.isScrollInProgress to isAtBottom.value
        }.collect { (inProgress, atBottom) ->
            if (!inProgress) {
                stickToBottom = atBottom
            } else if (atBottom) {
                // User reached bottom manually again -> we can resume sticky mode.
                stickToBottom = true
            }
        }
    }

    // Count unseen new messages, or jump to the newest one while sticking to the bottom.
    LaunchedEffect(totalItems, stickToBottom, forceScrollToBottom) {
        // An empty list has nothing to scroll to. lastMessagesCount and forceScrollToBottom are
        // left as they are, so a pending jump still happens once items appear.
        if (totalItems == 0) return@LaunchedEffect

        val newMessagesCount = state.messages.size
        val delta = newMessagesCount - lastMessagesCount
        // Example: lastMessagesCount 5, messages now 7, user scrolled away and no forced jump, so
        // unseenNewMessages grows by 2.
        if (delta > 0 && !stickToBottom && !forceScrollToBottom) {
            unseenNewMessages += delta
        }

        if (forceScrollToBottom || stickToBottom) {
            // Index 0 is the typing item while sending, otherwise the newest message, so this
            // shows whatever sits at the bottom.
            listState.scrollToItem(0)
            unseenNewMessages = 0
            forceScrollToBottom = false
        }
        lastMessagesCount = newMessagesCount
    }

    // Detect when we actually hit the bottom to reset unseen counter
    LaunchedEffect(isAtBottom.value) {
        // Scrolling back down by hand also clears the badge, not only the jump button.
        if (isAtBottom.value) {
            unseenNewMessages = 0
        }
    }

    Column(modifier = modifier.fillMaxSize()) {
        if (viewModel != null) {
            // The header needs the view model. Callers that pass none get a plain title instead.
            PastorChatHeader(viewModel)
        } else {
            Text(
                text = stringResource(R.string.pastor_chat_title),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                style = MaterialTheme.typography.titleLarge,
            )
        }

        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        ) {
            // An empty chat shows the placeholder instead of the list, so listState has no items
            // until the first message arrives.
            if (state.messages.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        modifier = Modifier.padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = stringResource(R.string.pastor_chat_empty_primary),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Text(
                            text = stringResource(R.string.pastor_chat_empty_secondary),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .testTag("pastor_chat_list"),
                    state = listState,
                    reverseLayout = true,
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        end = 16.dp,
                        top = 12.dp,
                        bottom = 8.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    if (state.isSending) {
                        // The typing item is emitted first and therefore sits at index 0, which
                        // reverseLayout puts below the newest message. Its string key cannot clash
                        // with the integer message keys.
                        item("typing", content = ComposableSingletonsPastorChatScreenKt.typingBubble)
                    }

                    items(
                        reversedItems,
                        key = { (index, _) -> index },
                    ) { (_, message) ->
                        ChatBubble(message)
                    }
                }

                if (!isAtBottom.value) {
                    // Tapping only sets forceScrollToBottom. That key change reruns the scroll
                    // effect, which does the jump and clears the counter.
                    ScrollToBottomButton(
                        unseenCount = unseenNewMessages,
                        onClick = { forceScrollToBottom = true },
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(16.dp)
                            .testTag("pastor_chat_scroll_to_bottom"),
                    )
                }
            }
        }

        if (state.error != null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            ) {
                // A when used as an expression must be exhaustive, so each new error kind needs a
                // branch here. requireNotNull gives a non-null value to match on after the null
                // check above.
                val errorMsg = when (val err = requireNotNull(state.error)) {
                    is PastorChatUiError.Retryable -> err.message
                    is PastorChatUiError.LimitHit -> err.message
                }

                Text(
                    text = errorMsg,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Only retryable errors get a retry button. A limit error shows just its message.
                if (state.error is PastorChatUiError.Retryable) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Button(onClick = onRetry, content = ComposableSingletonsPastorChatScreenKt.retryButtonContent)
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
        }

        // The composer is disabled during any error, including LimitHit, and stays so until the
        // state clears the error.
        val isInputEnabled = !state.isSending && state.error == null

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .imePaddingCapped(),
        ) {
            // The send handler reads draft before clearing it, so the text is handed to onSend
            // before the field empties.
            PastorChatComposer(
                input = draft,
                enabled = isInputEnabled,
                onInputChange = { draft = it },
                onSend = {
                    // When sending a message, always jump to the bottom.
                    forceScrollToBottom = true
                    onSend(draft)
                    draft = ""
                },
            )
        }
    }
}

@Composable
private fun ScrollToBottomButton(
    unseenCount: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = stringResource(R.string.common_down),
            )
            // The count is hidden at zero, and values above 99 show as "99+", for example 150
            // shows "99+".
            if (unseenCount > 0) {
                Text(
                    text = if (unseenCount > 99) "99+" else unseenCount.toString(),
                    modifier = Modifier.padding(start = 6.dp),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}

@Composable
fun ChatBubble(
    message: ChatMessage,
) {
    // Only User counts as the user, so every other author is drawn with the reply colours and left
    // alignment.
    val isUser = message.author == ChatAuthor.User

    val containerColor = if (isUser) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }

    val contentColor = if (isUser) {
        MaterialTheme.colorScheme.onPrimaryContainer
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }

    val alignment = if (isUser) Alignment.CenterEnd else Alignment.CenterStart

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = alignment,
    ) {
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = containerColor,
        ) {
            // Parse markdown for pastor replies only
            val annotatedText = remember(message.author, message.text) {
                // Keying remember on author and text means markdown is parsed again only when one
                // of them changes, not on every recomposition.
                if (message.author == ChatAuthor.Pastor) {
                    chatMarkdownToAnnotatedString(message.text)
                } else {
                    AnnotatedString(message.text)
                }
            }
            
            Text(
                text = annotatedText,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                color = contentColor,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
