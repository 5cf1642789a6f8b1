/*
 * Collects app and AI-chat usage events and posts them in batches through AnalyticsClient. Each
 * public event method passes a fixed event name and its arguments to enqueue. Once initialize has
 * run, enqueue builds a payload on an IO coroutine, stamped with the process-wide sessionId, the
 * anonymous id and locale data. Payloads join a shared in-memory deque guarded by a mutex, and
 * every enqueue then calls flushQueue to drain it. The sending flag keeps a single flush loop
 * running at a time; later calls return at once, and the loop already running picks up their
 * events.
 */
package com.valneren.app.analytics

import android.content.Context
import android.util.Log
import com.valneren.app.data.ai.AiAuthSessionManager
import com.valneren.app.data.identity.AnonIdRepository
import java.time.Instant
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object AnalyticsLogger {
    private const val TAG = "BibleAnalytics"
    private const val SCHEMA_VERSION = "v1"

    private lateinit var anonRepo: AnonIdRepository
    /**
     * SupervisorJob stops one failed event coroutine from cancelling the scope and the other
     * coroutines; the IO dispatcher suits the id lookup and the network posts.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Created once, when the object is first loaded, so every event from one process shares this
     * id.
     */
    private val sessionId = UUID.randomUUID().toString()
    private val queueLock = Mutex()
    /**
     * Holds built events waiting to be posted; it is touched only under queueLock, and failed
     * batches go back to its front.
     */
    private val queue = ArrayDeque<AnalyticsEventPayload>()
    @Volatile
    private var appVersion: String = "2.0"
    @Volatile
    private var sending = false
    @Volatile
    private var initialized = false

    private lateinit var client: AnalyticsClient

    fun initialize(context: Context, baseUrl: String) {
        // Only the first call takes effect; a later call with a different baseUrl is ignored.
        if (initialized) return
        val ctx = context.applicationContext
        val authManager = AiAuthSessionManager(ctx, baseUrl)
        client = AnalyticsClient(baseUrl, authManager)
        anonRepo = AnonIdRepository(ctx)
        appVersion = "2.0"
        // Set last, so that when enqueue reads the volatile flag as true, client and anonRepo are
        // already assigned.
        initialized = true
    }

    fun appOpen() {
        enqueue(eventName = "app_open", screen = "main")
    }

    fun readerOpen(bookCode: String, chapter: Int) {
        enqueue(
            eventName = "reader_open",
            screen = "reader",
            properties = mapOf(
                "bookCode" to bookCode,
                "chapter" to chapter
            )
        )
    }

    fun verseSelected(
        referenceLabel: String,
        studyType: String,
        translationCode: String,
        selectedChars: Int
    ) {
        enqueue(
            eventName = "verse_selected",
            studyType = studyType,
            properties = mapOf(
                "reference" to referenceLabel,
                "translationCode" to translationCode,
                "selectedChars" to selectedChars
            )
        )
    }

    fun askAiTap(referenceLabel: String, studyType: String, translationCode: String) {
        enqueue(
            eventName = "ask_ai_tap",
            entryPoint = "bible_reader_selection",
            studyType = studyType,
            properties = mapOf(
                "reference" to referenceLabel,
                "translationCode" to translationCode
            )
        )
    }

    fun chatOpened(entryPoint: String?) {
        enqueue(
            eventName = "chat_opened",
            entryPoint = entryPoint,
            screen = "pastor_chat"
        )
    }

    fun aiRequestStarted(
        chatId: String,
        entryPoint: String?,
        studyType: String?,
        requestKind: String
    ) {
        enqueue(
            eventName = "ai_request_started",
            chatId = chatId,
            entryPoint = entryPoint,
            studyType = studyType,
            properties = mapOf("requestKind" to requestKind)
        )
    }

    fun aiRequestSucceeded(
        chatId: String,
        requestId: String?,
        entryPoint: String?,
        studyType: String?,
        latencyMs: Int?
    ) {
        enqueue(
            eventName = "ai_request_succeeded",
            chatId = chatId,
            requestId = requestId,
            entryPoint = entryPoint,
            studyType = studyType,
            latencyMs = latencyMs
        )
    }

    fun aiRequestFailed(
        chatId: String,
        entryPoint: String?,
        studyType: String?,
        errorCode: String
    ) {
        enqueue(
            eventName = "ai_request_failed",
            chatId = chatId,
            entryPoint = entryPoint,
            studyType = studyType,
            errorCode = errorCode
        )
    }

    fun aiLimitHit(chatId: String, entryPoint: String?, studyType: String?) {
        enqueue(
            eventName = "ai_limit_hit",
            chatId = chatId,
            entryPoint = entryPoint,
            studyType = studyType,
            errorCode = "limit_hit"
        )
    }

    fun chatRetryTap(chatId: String, entryPoint: String?, studyType: String?) {
        enqueue(
            eventName = "chat_retry_tap",
            chatId = chatId,
            entryPoint = entryPoint,
            studyType = studyType
        )
    }

    private fun enqueue(
        eventName: String,
        chatId: String? = null,
        requestId: String? = null,
        entryPoint: String? = null,
        studyType: String? = null,
        screen: String? = null,
        errorCode: String? = null,
        latencyMs: Int? = null,
        properties: Map<String, Any> = emptyMap()
    ) {
        // Events raised before initialize are dropped, not held for later.
        if (!initialized) {
            Log.d(TAG, "skip event=$eventName reason=not_initialized")
            return
        }
        scope.launch {
            val anonId = anonRepo.getOrCreate()
            // The timestamp and offset are read here, after the anon id lookup, so they reflect
            // when the coroutine runs rather than the moment of the call. utcOffsetMinutes is the
            // zone offset in milliseconds divided by 60000, e.g. UTC+2 gives 7200000 / 60000 =
            // 120. Because it sits on the right of +, it replaces any caller property with that
            // name.
            val event = AnalyticsEventPayload(
                eventId = UUID.randomUUID().toString(),
                eventName = eventName,
                eventTimeUtc = Instant.now().toString(),
                sessionId = sessionId,
                identityType = "guest",
                anonId = anonId,
                appVersion = appVersion,
                platform = "android",
                locale = Locale.getDefault().toLanguageTag(),
                chatId = chatId,
                requestId = requestId,
                entryPoint = entryPoint,
                studyType = studyType,
                screen = screen,
                errorCode = errorCode,
                latencyMs = latencyMs,
                properties = properties + mapOf(
                    "utcOffsetMinutes" to (
                        TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
                    )
                )
            )
            queueLock.withLock {
                queue.addLast(event)
            }
            // Called after every add, so each event triggers or joins a drain.
            flushQueue()
        }
    }

    // Sends queued events in batches of up to 20; failed batches are put back
    // and retried with a growing delay, giving up after 5 consecutive failures.
    private suspend fun flushQueue() {
        // Another loop is already draining and rechecks the queue on each pass, so the new event
        // still goes out.
        if (sending) return
        sending = true
        var attempt = 0
        try {
            while (true) {
                val batch = queueLock.withLock {
                    // withLock is inline, so this return leaves flushQueue itself, and the finally
                    // block still clears sending.
                    if (queue.isEmpty()) return
                    val size = minOf(20, queue.size)
                    // Takes the oldest events first, e.g. 45 queued events go out as 20, 20, then
                    // 5.
                    List(size) { queue.removeFirst() }
                }

                val ok = client.postBatch(
                    AnalyticsBatchPayload(
                        schemaVersion = SCHEMA_VERSION,
                        events = batch
                    )
                )

                if (ok) {
                    // A success resets the backoff, so a later failure starts again at 300 ms.
                    attempt = 0
                    continue
                }

                queueLock.withLock {
                    // Adding the reversed batch at the front restores its order ahead of newer
                    // events: [a, b, c] re-added as c, then b, then a leaves a, b, c first.
                    for (e in batch.asReversed()) queue.addFirst(e)
                }

                attempt += 1
                // Waits 300 ms times the attempt count: 300, 600, 900, 1200, then 1500 ms before
                // the fifth failure ends the loop; the events stay queued for the next enqueue to
                // retry.
                delay((300L * attempt).coerceAtMost(5000L))
                if (attempt >= 5) return
            }
        } finally {
            // Cleared on every exit, including the early returns and any exception from postBatch,
            // so a later enqueue can start a new flush.
            sending = false
        }
    }
}
