/*
 * Drives MainActivity under Robolectric through the pastor chat, the interface language, the
 * update offer and analytics, each test launching through AppDriver and reading back what the app
 * stored or sent. The gateway is a class rule shared by every test in the class, so requests
 * recorded there can build up across tests. Each test taps labelled elements and waits for text,
 * then checks stored preferences, the intent the app started or the requests the gateway recorded.
 */
package com.valneren.app

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.valneren.app.data.settings.AppLanguage
import com.valneren.app.data.settings.PrivacySettingsRepository
import com.valneren.app.data.settings.ReaderSettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J20–J28 through MainActivity, against the stand-in gateway of stubs/. */
@RunWith(RobolectricTestRunner::class)
class PastorProfileJobsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val gateway = StandInGateway()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val app = AppDriver(rule)

    /**
     * Writes the chat consent straight into the privacy repository before launch, so these tests
     * skip the consent gate that j20j26 walks through.
     */
    private fun allowChat() = runBlocking { PrivacySettingsRepository(app.context).setAllowRemotePastorChat(true) }

    /**
     * Types into the field labelled Your question and taps Send, returning the driver so the
     * caller can chain a waitFor.
     */
    private fun ask(question: String) = app.tap("Your question").type(question).tap("Send")

    @Test
    fun j20j26ConsentGateLeadsToTheSwitchWhichOpensTheChatAskedFor() {
        app.launch().tap("Pastor").waitFor("Allow pastor chat?")
        app.tap("Settings").waitFor("Send messages to the pastor chat server")
        app.tap("Pastor chat").waitFor("Ask the pastor a question")
        // Reading the first settings value shows that going through Settings stored the consent,
        // not just that the chat opened.
        assertTrue(runBlocking { PrivacySettingsRepository(app.context).observe().first().allowRemotePastorChat })
    }

    @Test
    fun j21j24ChatAnswersAreShownWithAGuestSessionRenewedAfterAnUnknownToken() {
        allowChat()
        // Seeds a guest session with a far-off expiry, so the client sends it as it is rather than
        // renewing it by time; commit writes at once, so the values are in place before launch.
        app.context.getSharedPreferences("ai_gateway_auth_session", Context.MODE_PRIVATE).edit()
            .putString("access_token", "forgotten").putString("access_expires_at_utc", "2099-01-01T00:00:00Z")
            .putString("refresh_token", "forgotten-too").commit()
        app.launch().tap("Pastor").waitFor("Ask the pastor a question")
        ask("Who was Nicodemus?").waitFor("You asked: “Who was Nicodemus?”", exact = false)
        ask("And then?").waitFor("This conversation has 3 earlier messages.", exact = false)
        // After the renewal the stored token must have changed, so any non-null value other than
        // the seeded one passes.
        val stored = app.context.getSharedPreferences("ai_gateway_auth_session", Context.MODE_PRIVATE).getString("access_token", null)
        assertTrue(stored != null && stored != "forgotten")
    }

    @Test
    fun j22j23AskingAboutTheVerseOfTheDayThenNewChatAndHistory() {
        allowChat()
        // The Home verse-of-the-day button opens a chat already answered about Matthew 5:3, with
        // no typed question.
        app.launch().tap("Discuss with the pastor").waitFor("We look at the context of Matthew 5:3.", exact = false)
        app.tap("New chat").waitFor("Ask the pastor a question")
        // The earlier chat is listed under its verse title, and reopening it shows that answer
        // again.
        app.tap("Chats").tap("Matthew 5:3").waitFor("We look at the context of Matthew 5:3.", exact = false)
    }

    @Test
    fun j25InterfaceLanguageRecreatesTheActivityInThatLanguage() {
        // Choosing Russian and confirming recreates the activity, so waiting for the Russian Home
        // label shows that the new language is in use.
        app.launch().tap("Me").tap("Interface language").tap("Русский").tap("OK").waitFor("Главная")
        assertEquals(AppLanguage.Russian, runBlocking { ReaderSettingsRepository(app.context).observe().first().appLanguage })
    }

    @Test
    fun j27j28UpdateOpensTheChannelAndEventsReachTheStatsServer() {
        app.launch().tap("Me").waitFor("Version 2.1 is available").tap("Open")
        // Robolectric records activities started from the application, and the next one is the
        // view intent that Open fired.
        val opened = shadowOf(app.context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://support-channel.example", opened.action to opened.dataString)
        // Analytics go out in the background, so the loop polls the gateway's record for an
        // app_open event every 200 ms and fails after 15 seconds.
        val deadline = System.currentTimeMillis() + 15_000
        while (!gateway.get("/v1/analytics/events").contains("\"app_open\"")) {
            check(System.currentTimeMillis() < deadline) { "no app_open event reached the stand-in" }
            Thread.sleep(200)
        }
    }
}
