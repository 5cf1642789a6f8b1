/*
 * Runs the pastor chat screen. It keeps the screen state in a state flow, saves each user and
 * assistant turn through the chat repository on the IO dispatcher, and sends turns to the AI
 * gateway. Each turn goes through the private pending request: send or startFromVerseSelection
 * sets it, and executePending builds a start or continue request from the current state, calls the
 * client and applies the result. A retryable error keeps pending so retry can resend it, while
 * success or a limit hit clears it. Creating or loading a chat replaces the whole state and drops
 * any pending request.
 */
package com.valneren.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valneren.app.R
import com.valneren.app.analytics.AnalyticsLogger
import com.valneren.app.data.ai.AiClientInfo
import com.valneren.app.data.ai.AiContinueRequest
import com.valneren.app.data.ai.AiGatewayClient
import com.valneren.app.data.ai.AiGatewayResult
import com.valneren.app.data.ai.AiHistoryMessage
import com.valneren.app.data.ai.AiIdentity
import com.valneren.app.data.ai.AiStartRequest
import com.valneren.app.data.identity.AnonIdRepository
import com.valneren.app.data.pastor.PASTOR_CHAT_TYPE_BIBLE_STUDY
import com.valneren.app.data.pastor.PASTOR_CHAT_TYPE_FREE
import com.valneren.app.data.pastor.PastorChatRepository
import com.valneren.app.data.pastor.PastorChatSummary
import com.valneren.app.data.settings.AppLanguage
import com.valneren.app.ui.localization.AppStrings
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class PastorChatViewModel(
    private val anonIdRepository: AnonIdRepository,
    private val client: AiGatewayClient,
    private val pastorChatRepository: PastorChatRepository,
    private val strings: AppStrings,
    private val appLanguage: AppLanguage,
) : ViewModel() {
    /**
     * The initial state carries only the default launch context for the app language;
     * onPastorTabOpened or loadChat later fill it from storage.
     */
    private val _state = MutableStateFlow(
        PastorChatUiState(
            launchContext = defaultPastorLaunchContext(appLanguage),
        ),
    )
    val state: StateFlow<PastorChatUiState> = _state.asStateFlow()

    /**
     * Stays shared while collected and for five seconds after the last collector leaves; it starts
     * as an empty list until the repository emits.
     */
    val chats: StateFlow<List<PastorChatSummary>> = pastorChatRepository
        .observeChats()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The request still waiting to be sent or resent. Non-null after a retryable failure, which is
     * what lets retry work; null after success, a limit hit, a new chat or a loaded chat.
     */
    private var pending: PendingRequest? = null
    /**
     * Set by createNewChat and cleared by loadChat, so reopening the tab does not replace a fresh
     * empty chat with the most recent stored one.
     */
    private var userExplicitlyCreatedNewChat = false

    fun onPastorTabOpened() {
        AnalyticsLogger.chatOpened("pastor_tab")
        // На открытии пустой вкладки восстанавливаем последний локальный диалог.
        if (_state.value.messages.isEmpty() && !userExplicitlyCreatedNewChat) {
            viewModelScope.launch {
                // With no stored chat, the coroutine ends and the state is left unchanged.
                val mostRecent = withContext(Dispatchers.IO) { pastorChatRepository.getMostRecentChat() } ?: return@launch
                loadChat(mostRecent.id)
            }
        }
    }

    /**
     * A new random id means nothing is stored yet; the first send creates the stored chat through
     * getOrCreateChat. Clearing pending makes retry a no-op.
     */
    fun createNewChat() {
        userExplicitlyCreatedNewChat = true
        pending = null
        _state.value = PastorChatUiState(
            chatId = UUID.randomUUID().toString(),
            messages = emptyList(),
            isSending = false,
            error = null,
            limitState = null,
            hasStarted = false,
            launchContext = defaultPastorLaunchContext(appLanguage),
        )
    }

    fun loadChat(chatId: String) {
        userExplicitlyCreatedNewChat = false
        viewModelScope.launch {
            // An unknown id leaves the current state unchanged.
            val chatWithMessages = withContext(Dispatchers.IO) { pastorChatRepository.getChatWithMessages(chatId) } ?: return@launch
            val messages =
                chatWithMessages.messages.map { message ->
                    ChatMessage(
                        author = if (message.role == "user") ChatAuthor.User else ChatAuthor.Pastor,
                        text = message.text,
                    )
                }
            // Entries with null values are dropped so the result fits the non-null launch-context
            // map in the state.
            val launchContext = (pastorChatRepository.launchContextForChat(chatWithMessages.chat) ?: defaultPastorLaunchContext(appLanguage))
                .mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
            // hasStarted is true only if some Pastor message exists. A chat stored with a user
            // message but no reply therefore sends a start request on the next send, not a
            // continue request.
            _state.value =
                PastorChatUiState(
                    chatId = chatId,
                    messages = messages,
                    isSending = false,
                    error = null,
                    limitState = null,
                    hasStarted = messages.any { it.author == ChatAuthor.Pastor },
                    launchContext = launchContext,
                )
            // A request still in flight for the previous chat stores its reply under that chat's
            // id, but it no longer touches this state because executePending compares chat ids.
            pending = null
        }
    }

    /** Контекст из Bible reader / выделение стиха */
    fun startFromVerseSelection(
        referenceLabel: String,
        selectedText: String,
        translationCode: String,
        studyType: PastorStudyType = PastorStudyType.Context,
    ) {
        pending = null
        // The visible message is the reference label, plus the trimmed selection on a new line
        // when that selection is not blank. For example, "John 3:16" and "  For God so loved  "
        // give "John 3:16\nFor God so loved".
        val userVisible =
            buildString {
                append(referenceLabel)
                val body = selectedText.trim()
                if (body.isNotEmpty()) {
                    append('\n')
                    append(body)
                }
            }
        val launch =
            pastorLaunchContextFromVerseSelection(
                referenceLabel = referenceLabel,
                selectedText = selectedText,
                translationCode = translationCode,
                appLanguage = appLanguage,
                studyType = studyType,
            )
        val chatId = UUID.randomUUID().toString()
        AnalyticsLogger.chatOpened("bible_reader_selection")
        // The state is replaced right away with the single user message, so the screen shows it
        // before storage or the network call finishes.
        _state.value =
            PastorChatUiState(
                chatId = chatId,
                messages = listOf(ChatMessage(author = ChatAuthor.User, text = userVisible)),
                isSending = false,
                error = null,
                limitState = null,
                hasStarted = false,
                launchContext = launch,
            )
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                pastorChatRepository.getOrCreateChat(
                    chatId = chatId,
                    title = referenceLabel.take(CHAT_TITLE_MAX_LENGTH),
                    type = PASTOR_CHAT_TYPE_BIBLE_STUDY,
                    launchContext = launch,
                )
                pastorChatRepository.appendMessage(
                    chatId = chatId,
                    role = "user",
                    text = userVisible,
                )
            }
            // The request carries no user text and sets skip; the verse is sent only through the
            // launch context built above. Pending and isSending are set only after the chat and
            // its first message are stored.
            pending = PendingRequest.Start(userText = null, skip = true)
            _state.value = _state.value.copy(isSending = true, error = null)
            executePending()
        }
    }

    fun send(rawText: String) {
        val text = rawText.trim()
        // Blank or whitespace-only input is ignored.
        if (text.isEmpty()) return
        // Sending is blocked while a request is in flight, or while a retryable error waits for
        // retry.
        if (_state.value.isSending || _state.value.error is PastorChatUiError.Retryable) return
        // After a limit hit, pending is null and the error stays until the state is replaced by
        // createNewChat, loadChat or startFromVerseSelection, so the chat stays closed to new
        // sends.
        if (_state.value.error is PastorChatUiError.LimitHit) return

        val newMessages = _state.value.messages + ChatMessage(author = ChatAuthor.User, text = text)
        // Until the first Pastor reply arrives, every send is a start request.
        val firstTurn = !_state.value.hasStarted
        val chatId = _state.value.chatId
        // The language keys are written into both the state and the stored chat's launch context.
        val launchContext = withPreferredResponseLanguage(_state.value.launchContext)
        pending =
            if (firstTurn) {
                PendingRequest.Start(userText = text, skip = false)
            } else {
                PendingRequest.Continue(userText = text)
            }
        _state.value =
            _state.value.copy(
                messages = newMessages,
                isSending = true,
                error = null,
                launchContext = launchContext,
            )
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (firstTurn) {
                    // The chat type is bible study only when the entry point is
                    // "bible_reader_selection"; then the title is the reference string if present,
                    // else it comes from the first message.
                    val studyType = when (launchContext["entryPoint"]) {
                        "bible_reader_selection" -> PASTOR_CHAT_TYPE_BIBLE_STUDY
                        else -> PASTOR_CHAT_TYPE_FREE
                    }
                    pastorChatRepository.getOrCreateChat(
                        chatId = chatId,
                        title =
                            if (studyType == PASTOR_CHAT_TYPE_BIBLE_STUDY) {
                                (launchContext["reference"] as? String)?.take(CHAT_TITLE_MAX_LENGTH) ?: chatTitleFromFirstMessage(text, studyType)
                            } else {
                                chatTitleFromFirstMessage(text, studyType)
                            },
                        type = studyType,
                        launchContext = launchContext,
                    )
                }
                // The chat row is created only on the first turn, but each user message is
                // appended, before executePending runs, so the stored order is user then
                // assistant.
                pastorChatRepository.appendMessage(chatId = chatId, role = "user", text = text)
            }
            executePending()
        }
    }

    /** Повторная отправка того же запроса без дублирования реплики пользователя в UI. */
    fun retry() {
        if (_state.value.isSending) return
        if (pending == null) return
        AnalyticsLogger.chatRetryTap(
            chatId = _state.value.chatId,
            entryPoint = launchString("entryPoint"),
            studyType = launchString("studyType"),
        )
        // The user message is already in the state, so executePending resends the same request.
        // For a continue request, the history rebuilt from the state again ends with that message.
        _state.value = _state.value.copy(isSending = true, error = null)
        executePending()
    }

    private fun executePending() {
        val pendingRequest = pending ?: return
        // The reply belongs to the chat that asked, even if another chat is open by the time it
        // arrives.
        val chatId = _state.value.chatId
        viewModelScope.launch {
            AnalyticsLogger.aiRequestStarted(
                chatId = chatId,
                entryPoint = launchString("entryPoint"),
                studyType = launchString("studyType"),
                requestKind = when (pendingRequest) {
                    is PendingRequest.Start -> "start"
                    is PendingRequest.Continue -> "continue"
                },
            )
            // The anonymous id is fetched for each request and sent as a guest identity.
            val anonId = anonIdRepository.getOrCreate()
            val result =
                withContext(Dispatchers.IO) {
                    when (pendingRequest) {
                        is PendingRequest.Start ->
                            client.start(
                                buildStartRequest(anonId = anonId, userText = pendingRequest.userText, skip = pendingRequest.skip),
                            )
                        is PendingRequest.Continue ->
                            client.continueChat(
                                buildContinueRequest(anonId = anonId),
                            )
                    }
                }

            when (result) {
                is AiGatewayResult.Success -> {
                    val pastorMessage = ChatMessage(author = ChatAuthor.Pastor, text = result.response.message)
                    // The reply is stored under the captured chat id before the open-chat check,
                    // so it is saved even if the user has switched chats.
                    withContext(Dispatchers.IO) {
                        pastorChatRepository.appendMessage(
                            chatId = chatId,
                            role = "assistant",
                            text = result.response.message,
                            null,
                        )
                    }
                    if (_state.value.chatId != chatId) return@launch
                    // hasStarted becomes true here, which turns the next send into a continue
                    // request.
                    _state.value =
                        _state.value.copy(
                            messages = _state.value.messages + pastorMessage,
                            isSending = false,
                            error = null,
                            limitState = result.response.limitState,
                            hasStarted = true,
                        )
                    AnalyticsLogger.aiRequestSucceeded(
                        chatId = chatId,
                        requestId = result.response.requestId,
                        entryPoint = launchString("entryPoint"),
                        studyType = launchString("studyType"),
                        latencyMs = result.response.usage.latencyMs,
                    )
                    pending = null
                }
                is AiGatewayResult.Error -> {
                    // A limit hit is recognised by the "limit_hit" code or by HTTP 429 alone.
                    val isLimitHit = result.code == "limit_hit" || result.httpStatus == 429
                    if (_state.value.chatId != chatId) return@launch
                    if (isLimitHit) {
                        val resetAt = result.limitState?.resetAtUtc
                        val message =
                            if (!resetAt.isNullOrBlank()) {
                                strings.get(R.string.pastor_chat_limit_hit_with_reset, resetAt)
                            } else {
                                strings.get(R.string.pastor_chat_limit_hit)
                            }
                        _state.value =
                            _state.value.copy(
                                isSending = false,
                                error = PastorChatUiError.LimitHit(message),
                                limitState = result.limitState,
                            )
                        AnalyticsLogger.aiLimitHit(
                            chatId = chatId,
                            entryPoint = launchString("entryPoint"),
                            studyType = launchString("studyType"),
                        )
                        // Clearing pending makes retry return early for this chat.
                        pending = null
                        return@launch
                    }
                    // Pending is kept here, so retry can resend, and send stays blocked until it
                    // does.
                    _state.value =
                        _state.value.copy(
                            isSending = false,
                            error = PastorChatUiError.Retryable(formatRetryableError(result)),
                        )
                    AnalyticsLogger.aiRequestFailed(
                        chatId = chatId,
                        entryPoint = launchString("entryPoint"),
                        studyType = launchString("studyType"),
                        errorCode = result.code.ifBlank { "unknown_error" },
                    )
                }
            }
        }
    }

    /** Компактная и пользователю понятная диагностика retryable-ошибки. */
    private fun formatRetryableError(error: AiGatewayResult.Error): String {
        // The code, status and message are normalised first: a blank code becomes "unknown_error",
        // a missing status becomes "-", and the message is made single-line and cut to 220
        // characters.
        val code = error.code.ifBlank { "unknown_error" }
        val http = error.httpStatus?.toString() ?: "-"
        val message = error.message.trim().ifBlank { "No details" }.replace("\n", " ").take(220)
        val isTimeout =
            code == "llm_timeout" ||
                code == "network_timeout" ||
                error.httpStatus == 504
        // Timeouts are checked first and show a fixed text without details, so a 504 never reaches
        // the network or detailed branches.
        if (isTimeout) {
            return strings.get(R.string.pastor_chat_retry_error_timeout)
        }
        val isNetworkLike =
            code == "network_error" ||
                error.httpStatus == null
        // A missing HTTP status counts as a network problem. For example, code "" with status 500
        // and message "Internal\nerror" gives the detailed text with "500", "unknown_error" and
        // "Internal error".
        return if (isNetworkLike) {
            strings.get(R.string.pastor_chat_retry_error_network, message)
        } else {
            strings.get(R.string.pastor_chat_retry_error_detailed, http, code, message)
        }
    }

    /**
     * The chat id and launch context are read from the state when the request is built, not when
     * it was queued. skip is sent as true or null, never false.
     */
    private fun buildStartRequest(
        anonId: String,
        userText: String?,
        skip: Boolean,
    ): AiStartRequest =
        AiStartRequest(
            chatId = _state.value.chatId,
            frame = "free",
            launchContext = withPreferredResponseLanguage(_state.value.launchContext),
            userMessage = userText,
            skip = if (skip) true else null,
            clientInfo = buildClientInfo(),
            identity = AiIdentity(type = "guest", anonId = anonId),
        )

    /**
     * History holds at most the last 50 messages; with 60 messages, the first 10 are dropped.
     * Authors map to the same "user"/"assistant" roles used in storage.
     */
    private fun buildContinueRequest(anonId: String): AiContinueRequest =
        AiContinueRequest(
            chatId = _state.value.chatId,
            frame = "free",
            launchContext = withPreferredResponseLanguage(_state.value.launchContext),
            history =
           _state.value.messages.takeLast(50).map { message ->
                    AiHistoryMessage(
                        role = if (message.author == ChatAuthor.User) "user" else "assistant",
                        text = message.text,
                    )
                },
            clientInfo = buildClientInfo(),
            identity = AiIdentity(type = "guest", anonId = anonId),
        )

    /**
     * A language tag beginning with "en" in any case gives "en", so "en-GB" gives "en" while
     * "de-DE" gives "ru". Because the added map is on the right of the plus, it overrides any
     * existing keys with the same names.
     */
    private fun withPreferredResponseLanguage(context: Map<String, Any>): Map<String, Any> {
        val languageTag = appLanguage.resolvedLanguageTag()
        val responseLanguage = if (languageTag.startsWith("en", ignoreCase = true)) "en" else "ru"
        return context +
            mapOf(
                "uiLanguage" to responseLanguage,
                "preferredResponseLanguage" to responseLanguage,
            )
    }

    private fun buildClientInfo(): AiClientInfo {
        val localeTag = Locale.getDefault().toLanguageTag()
        // The offset is taken at the current instant, so daylight saving is included. For example,
        // UTC+3 gives 10,800,000 ms, which divided by 60,000 is 180 minutes.
        val timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
        return AiClientInfo(appVersion = "2.0", platform = "android", locale = localeTag, utcOffsetMinutes = timezoneOffset)
    }

    /**
     * Returns null when the key is missing or its value is not a String.
     */
    private fun launchString(key: String): String? = _state.value.launchContext[key] as? String
}
