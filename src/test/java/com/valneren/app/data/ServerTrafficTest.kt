/*
 * Runs the AI gateway, guest session, analytics and update clients against a JDK HttpServer on a
 * free local port, whose single handler serves scripted replies and records each request. reply
 * queues a status and body per path, and the handler takes them in order. When a path's queue is
 * empty, it answers 404 with a not_found body. Tests queue replies in the order the client will
 * call, then check the recorded paths, tokens and bodies. The server starts when the class is
 * built, and stop shuts it down after each test.
 */
package com.valneren.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.valneren.app.analytics.AnalyticsBatchPayload
import com.valneren.app.analytics.AnalyticsClient
import com.valneren.app.analytics.AnalyticsEventPayload
import com.valneren.app.data.ai.AiAuthSessionManager
import com.valneren.app.data.ai.AiGatewayClient
import com.valneren.app.data.ai.AiGatewayResult
import com.valneren.app.data.ai.AiIdentity
import com.valneren.app.data.ai.AiStartRequest
import com.valneren.app.data.update.AndroidAppUpdateCacheStore
import com.valneren.app.data.update.AppUpdateManifestClient
import com.valneren.app.data.update.AppUpdateRepository
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The gateway, session, analytics and update clients against a scripted local server. */
@RunWith(RobolectricTestRunner::class)
class ServerTrafficTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * For each path, a queue of status and body pairs, one taken per request.
     */
    private val replies = mutableMapOf<String, ArrayDeque<Pair<Int, String>>>()
    /**
     * Path, Authorization header or null, and body text for each request in arrival order.
     */
    private val requests = mutableListOf<Triple<String, String?, String>>()
    /**
     * Port 0 lets the system choose a free port, read back through server.address for base.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests += Triple(path, exchange.requestHeaders.getFirst("Authorization"), exchange.requestBody.readBytes().decodeToString())
            val (status, body) = replies[path]?.removeFirstOrNull() ?: (404 to """{"code":"not_found","message":"$path"}""")
            // The body slow delays the reply 1.5 seconds, longer than the 300 ms read timeout used
            // in the error test.
            if (body == "slow") Thread.sleep(1500)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // A cached thread pool lets a request be handled while a slow reply is still waiting.
        executor = Executors.newCachedThreadPool()
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    private fun reply(path: String, status: Int, body: String) = replies.getOrPut(path) { ArrayDeque() }.add(status to body)

    /**
     * The refresh token is r- plus the access token, so a refresh request body can be matched to
     * the session it renews; both expiries are far ahead.
     */
    private fun session(token: String) =
        """{"accessToken":"$token","accessExpiresAtUtc":"2099-01-01T00:00:00Z","refreshToken":"r-$token","refreshExpiresAtUtc":"2099-02-01T00:00:00Z","guestId":"g1"}"""

    private val answer = """{"message":"**Peace**","promptVersion":"p1","model":"m","usage":{"latencyMs":12},"requestId":"q1"}"""

    private fun start(client: AiGatewayClient) =
        client.start(AiStartRequest(chatId = "c1", frame = "free", userMessage = "Why?", identity = AiIdentity(type = "guest", anonId = "a1")))

    @After
    fun stop() = server.stop(0)

    @Test
    fun aiCallsTakeASessionRefreshItOn401AndRetryOnce() {
        // The gateway and the session manager share base, so session calls and AI calls both reach
        // this server.
        val client = AiGatewayClient(base, AiAuthSessionManager(context, base))
        reply("/v1/auth/guest/session/start", 200, session("t1"))
        reply("/v1/ai/start", 200, answer)
        // The queued replies let the first call start a guest session and then send the AI request
        // with its token t1.
        assertEquals("**Peace**", ((start(client)) as AiGatewayResult.Success).response.message)
        assertEquals("Bearer t1", requests.last().second)

        // A 401 is queued first, then a refresh and a good answer, so the client must renew and
        // retry once, as the last three paths show.
        reply("/v1/ai/start", 401, """{"code":"unauthorized","message":"unknown token"}""")
        reply("/v1/auth/guest/session/refresh", 200, session("t2"))
        reply("/v1/ai/start", 200, answer)
        assertTrue(start(client) is AiGatewayResult.Success)
        assertEquals(listOf("/v1/ai/start", "/v1/auth/guest/session/refresh", "/v1/ai/start"), requests.takeLast(3).map { it.first })
        // The refresh body carries r-t1, the refresh token from the first session.
        assertTrue(requests[requests.size - 2].third.contains("r-t1"))
        assertEquals("Bearer t2", requests.last().second)
    }

    @Test
    fun aiErrorsKeepTheirCodeStatusAndLimitAndTimeoutsAreNamed() {
        // No session manager is given here, and the 300 ms read timeout turns the slow reply into
        // a timeout.
        val client = AiGatewayClient(
            base,
            http = OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build(),
        )
        reply("/v1/ai/start", 429, """{"code":"limit_hit","message":"used up","limitState":{"aiMessagesRemaining":0,"newChatsRemaining":0,"resetAtUtc":"2030-01-01T00:00:00Z"}}""")
        val limit = start(client) as AiGatewayResult.Error
        // A 429 keeps the server's code and its limitState, reset time included.
        assertEquals(listOf("limit_hit", "2030-01-01T00:00:00Z"), listOf(limit.code, limit.limitState?.resetAtUtc))
        reply("/v1/ai/start", 500, """{"code":"llm_error","message":"model failed"}""")
        // A 500 yields exactly an Error with the server's code and message and status 500.
        assertEquals(AiGatewayResult.Error("llm_error", "model failed", null, 500), start(client))
        reply("/v1/ai/start", 200, "slow")
        assertEquals("network_timeout", (start(client) as AiGatewayResult.Error).code)
        // An empty 503 body has no code to read, so the client reports http_error and keeps the
        // status.
        reply("/v1/ai/start", 503, "")
        val bare = start(client) as AiGatewayResult.Error
        assertEquals("http_error" to 503, bare.code to bare.httpStatus)
    }

    @Test
    fun analyticsBatchGoesOutWithTheGuestTokenAndIsRetriedAfter401() {
        val client = AnalyticsClient(base, AiAuthSessionManager(context, base))
        val event = AnalyticsEventPayload("e1", "app_open", "2030-01-01T00:00:00Z", "s1", "guest", anonId = "a1",
            appVersion = "2.0", platform = "android", locale = "en-US", screen = "main", properties = mapOf("utcOffsetMinutes" to 0))
        reply("/v1/auth/guest/session/start", 200, session("t1"))
        // Queued in call order: session start, a 401 on the batch, refresh, then a 202 for the
        // retried batch.
        reply("/v1/analytics/events", 401, """{"code":"unauthorized","message":"x"}""")
        reply("/v1/auth/guest/session/refresh", 200, session("t2"))
        reply("/v1/analytics/events", 202, """{"accepted":1}""")
        assertTrue(client.postBatch(AnalyticsBatchPayload("v1", listOf(event))))
        val sent = requests.last()
        assertEquals("Bearer t2", sent.second)
        // The body is checked as raw JSON text for the schema version and the event name.
        assertTrue(sent.third.contains("\"schemaVersion\":\"v1\"") && sent.third.contains("\"eventName\":\"app_open\""))
        reply("/v1/analytics/events", 500, "{}")
        // A 500 on the batch makes postBatch return false.
        assertFalse(client.postBatch(AnalyticsBatchPayload("v1", listOf(event))))
    }

    @Test
    fun updateCheckIsCachedForADayAndNeedsTheAllowedChannel(): Unit = runBlocking {
        // A clock that the repository reads through nowMillisProvider and the test moves forward
        // by hand.
        var now = 1_000_000L
        val manifest = """{"android":{"latestVersionName":"2.1","latestVersionCode":27,"channelUrl":"https://support-channel.example"}}"""
        val repository = AppUpdateRepository(
            fetcher = AppUpdateManifestClient("$base/v1/mobile/update-manifest/android"),
            cacheStore = AndroidAppUpdateCacheStore(context),
            nowMillisProvider = { now },
            allowedChannelUrl = "https://support-channel.example",
        )
        // The first manifest names a different channel, so no update is offered even though
        // version code 27 is above 26.
        reply("/v1/mobile/update-manifest/android", 200, manifest.replace("support-channel", "elsewhere"))
        assertFalse(repository.checkForUpdate(localVersionCode = 26).isUpdateAvailable)
        reply("/v1/mobile/update-manifest/android", 200, manifest)
        assertEquals("2.1", repository.checkForUpdate(localVersionCode = 26).latestVersionName)
        // 23 hours after the accepted fetch the answer comes from the cache.
        now += TimeUnit.HOURS.toMillis(23)
        assertTrue(repository.checkForUpdate(localVersionCode = 26).fromCache)
        // Two requests: the rejected manifest and the accepted one, with none for the cached
        // check.
        assertEquals(2, requests.size)
        // Two more hours make 25 since the last fetch, so a new request goes out, and its version
        // code 26 is not newer than the local 26.
        now += TimeUnit.HOURS.toMillis(2)
        reply("/v1/mobile/update-manifest/android", 200, manifest.replace("27", "26"))
        assertFalse(repository.checkForUpdate(localVersionCode = 26).isUpdateAvailable)
        assertEquals(3, requests.size)
    }
}
