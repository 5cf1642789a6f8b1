/*
 * Drives PastorChatViewModel end to end against a local HttpServer that answers under /v1/ai/ from
 * a queue of canned (status, body) pairs. Each test queues exactly the replies it expects to be
 * requested, in order. The view model's results arrive through the main looper, so awaitState
 * idles Robolectric's main looper and polls the state until a predicate holds. Chats persist to an
 * in-memory Room database through PastorChatRepository, and the tests read it directly to check
 * what was stored. The last tests cover markdown styling, the stick-to-bottom collector and the
 * repository's chat cap.
 */
package com.valneren.app.ui.chat

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.font.FontWeight
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.valneren.app.data.ai.AiGatewayClient
import com.valneren.app.data.identity.AnonIdRepository
import com.valneren.app.data.pastor.PastorChatRepository
import com.valneren.app.data.settings.AppLanguage
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.ui.localization.AndroidAppStrings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

/** The chat view model's send, retry, limit and late-reply paths, answer styles, sticking to the bottom, the 50-chat cap. */
@RunWith(RobolectricTestRunner::class)
class PastorChatRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Each request removes one entry, so the queue holds one entry per expected call; a request
     * with nothing queued finds it empty.
     */
    private val replies = ArrayDeque<Pair<Int, String>>()
    /** While set, the server holds its answer until the latch opens. */
    private var hold: CountDownLatch? = null
    /**
     * Port 0 lets the system pick a free port, which the client reads back through
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/v1/ai/") { exchange ->
            val (status, body) = replies.removeFirst()
            // The reply is dequeued before waiting on the latch, so a test can see the queue empty
            // once the request has arrived while the answer is still held.
            hold?.await()
            // The bodies here are ASCII, so their character count equals the byte count sent as
            // the content length.
            exchange.sendResponseHeaders(status, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        start()
    }
    private val db = Room.inMemoryDatabaseBuilder(context, UserBibleDatabase::class.java).allowMainThreadQueries().build()
    private val chats = PastorChatRepository(db.pastorChatDao())
    private val viewModel = PastorChatViewModel(
        anonIdRepository = AnonIdRepository(context),
        client = AiGatewayClient("http://127.0.0.1:${server.address.port}"),
        pastorChatRepository = chats,
        strings = AndroidAppStrings(context),
        appLanguage = AppLanguage.English,
    )

    /**
     * Builds a 200 reply in the gateway's success shape. The text is spliced in raw, so it must
     * not contain quotes or backslashes.
     */
    private fun answer(text: String) = 200 to """{"message":"$text","promptVersion":"p","model":"m","usage":{"latencyMs":1}}"""

    /**
     * Loops for up to 10 s, running pending main-looper work and sleeping 20 ms between checks. It
     * returns the first state that satisfies the predicate.
     */
    private fun awaitState(done: (PastorChatUiState) -> Boolean): PastorChatUiState {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done(viewModel.state.value)) {
            // On timeout, check throws IllegalStateException with the state it got stuck at.
            check(System.currentTimeMillis() < deadline) { "stuck at ${viewModel.state.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.state.value
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun sendRetryAndLimitFollowTheGatewayAnswers(): Unit = runBlocking {
        replies += answer("First answer")
        viewModel.send("  Who was Nicodemus?  ")
        // The question is shown trimmed, and the state is done once the question and the answer
        // are both in the list.
        val first = awaitState { !it.isSending && it.messages.size == 2 }
        assertEquals(listOf("Who was Nicodemus?", "First answer"), first.messages.map { it.text })
        assertEquals(listOf("user", "assistant"), chats.getChatWithMessages(first.chatId)!!.messages.map { it.role })

        // A 500 carrying a code and a message is expected to become a Retryable error whose text
        // includes the status, the code and the message.
        replies += 500 to """{"code":"llm_error","message":"model down"}"""
        viewModel.send("And then?")
        val failed = awaitState { it.error != null }
        assertEquals("Error (HTTP 500, llm_error): model down", (failed.error as PastorChatUiError.Retryable).message)
        replies += answer("Second answer")
        // retry resends the failed question, so the list gains only the new answer and not a
        // second copy of "And then?".
        viewModel.retry()
        val retried = awaitState { !it.isSending && it.error == null }
        assertEquals(listOf("Who was Nicodemus?", "First answer", "And then?", "Second answer"), retried.messages.map { it.text })

        // After a 429 with limit_hit, further sends are refused. The list stays at five messages,
        // the four earlier ones plus "One more", and no reply is queued for "Still there?".
        replies += 429 to """{"code":"limit_hit","message":"used up"}"""
        viewModel.send("One more")
        assertTrue(awaitState { it.error != null }.error is PastorChatUiError.LimitHit)
        viewModel.send("Still there?")
        assertEquals(5, viewModel.state.value.messages.size)
    }

    @Test
    fun aLateReplyStaysWithTheChatThatAskedAndTheNewChatSendsItsOwn(): Unit = runBlocking {
        // The latch keeps the first answer held inside the server until the test opens it.
        hold = CountDownLatch(1)
        replies += answer("Late answer")
        viewModel.send("First question")
        val asking = viewModel.state.value.chatId
        // An empty queue shows the request reached the server, which is now blocked on the latch.
        awaitState { replies.isEmpty() }
        // The new chat is created while the first reply is still held.
        viewModel.createNewChat()
        hold!!.countDown()
        // Waits until the late answer is stored under the chat that asked. The state is then
        // checked to confirm that the new chat's list stayed empty.
        awaitState { runBlocking { chats.getChatWithMessages(asking)!!.messages.size == 2 } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<ChatMessage>(), viewModel.state.value.messages)

        replies += answer("Own answer")
        viewModel.send("Second question")
        val own = awaitState { !it.isSending && it.messages.size == 2 }
        assertEquals(listOf("Second question", "Own answer"), own.messages.map { it.text })
    }

    @Test
    fun boldGoesOnAfterInlineCodeInsideIt() {
        // The bold run covers "a b c", offsets 0 until 5, even with inline code inside it.
        val text = chatMarkdownToAnnotatedString("**a `b` c** d")
        assertEquals("a b c d", text.text)
        assertEquals(listOf(0 until 5), text.spanStyles.filter { it.item.fontWeight == FontWeight.SemiBold }.map { it.start until it.end })
    }

    @Test
    fun theListSticksToTheBottomOnlyWhileItIsThere(): Unit = runBlocking {
        val stick = mutableStateOf(false)
        // Pairs are (scrolling, can scroll forward).
        StickToBottomCollector(stick).emit(false to false)
        assertTrue(stick.value)
        StickToBottomCollector(stick).emit(true to true)
        assertFalse(stick.value)
    }

    @Test
    fun onlyTheFiftyNewestChatsAreKept(): Unit = runBlocking {
        var now = 0L
        val clocked = PastorChatRepository(db.pastorChatDao()) { ++now }
        // Creates 52 chats at clock values 1 to 52. Only the 50 newest remain, newest first, so
        // chat-0 and chat-1 are gone.
        repeat(52) { clocked.getOrCreateChat("chat-$it", "Chat $it", "FREE", emptyMap()) }
        val kept = clocked.observeChats(100).first()
        assertEquals(50, kept.size)
        assertEquals("chat-51" to "chat-2", kept.first().id to kept.last().id)
    }
}
