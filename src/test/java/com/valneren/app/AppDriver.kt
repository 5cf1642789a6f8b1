/*
 * Gives JUnit tests a chainable handle on the app. AppDriver launches MainActivity and then taps,
 * types, presses back or waits, settling the screen through AppHost after each step so the next
 * step sees a screen that has stopped changing. As a rule, it empties the app's preference stores
 * and user database before each test and closes the activity afterwards. StandInGateway is a
 * second rule: it starts a python3 script, waits until port 8443 accepts connections, and stops
 * the process after the class.
 */
package com.valneren.app

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.edit
import com.valneren.app.data.identity.dataStore as identityStore
import com.valneren.app.data.nav.dataStore as navStore
import com.valneren.app.data.plans.PlanReminderDeepLink
import com.valneren.app.data.plans.dataStore as plansStore
import com.valneren.app.data.search.dataStore as searchStore
import com.valneren.app.data.settings.dataStore as settingsStore
import com.valneren.app.data.update.dataStore as updateStore
import com.valneren.app.data.user.UserBibleDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.rules.ExternalResource
import java.io.File
import java.net.Socket

/** Drives MainActivity as a person would, through the same steps as the AppHost commands. */
class AppDriver(val rule: ComposeTestRule) : ExternalResource() {
    /**
     * Read on every access rather than cached, because each test runs with its own Application.
     */
    val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Set only by launch, which is why after() checks isInitialized.
     */
    lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * openPlanToday travels as the reminder deep-link extra. Providers are created before the
     * activity, in the order a device uses.
     */
    fun launch(openPlanToday: Boolean = false): AppDriver {
        val intent = Intent(context, MainActivity::class.java)
            .putExtra(PlanReminderDeepLink.EXTRA_OPEN_PLAN_TODAY, openPlanToday)
        AppHost.startProviders()
        scenario = ActivityScenario.launch(intent)
        AppHost.settle(rule)
        return this
    }

    /**
     * Waiting first means a tap on a still-loading screen retries until timeout instead of failing
     * at once. exact=false matches a substring.
     */
    fun tap(label: String, exact: Boolean = true): AppDriver {
        waitFor(label, exact)
        AppHost.settle(rule)
        AppHost.tap(rule, label, substring = !exact)
        AppHost.settle(rule)
        return this
    }

    fun type(text: String): AppDriver {
        AppHost.type(rule, text)
        AppHost.settle(rule)
        return this
    }

    fun back(): AppDriver {
        AppHost.back()
        AppHost.settle(rule)
        return this
    }

    /** Whether any window shows the text or icon description (substring when [exact] is false), scrolling to it. */
    fun sees(label: String, exact: Boolean = true): Boolean =
        AppHost.reveal(rule, hasText(label, substring = !exact) or hasContentDescription(label, substring = !exact) or hasTestTag(label))

    /**
     * Polls and settles until the label shows or timeoutMs passes. The failure message includes
     * the whole screen dump for diagnosis.
     */
    fun waitFor(label: String, exact: Boolean = true, timeoutMs: Long = 15_000): AppDriver {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!sees(label, exact)) {
            check(System.currentTimeMillis() < deadline) { "\"$label\" did not show; the screen:\n${screen()}" }
            AppHost.settle(rule)
        }
        return this
    }

    /**
     * Always matches exactly, since sees is called without the exact flag.
     */
    fun waitGone(label: String, timeoutMs: Long = 15_000): AppDriver {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (sees(label)) {
            check(System.currentTimeMillis() < deadline) { "\"$label\" is still shown; the screen:\n${screen()}" }
            AppHost.settle(rule)
        }
        return this
    }

    fun screen(): String = AppHost.screen(rule)

    /**
     * The app's stores are process-wide and outlive a test's Application: each test starts from
     * empty ones, as a fresh install does.
     */
    override fun before() = runBlocking {
        val c = context
        listOf(c.identityStore, c.navStore, c.plansStore, c.searchStore, c.settingsStore, c.updateStore)
            .forEach { store -> store.edit { it.clear() } }
        // Room rejects clearAllTables on the main thread, so it runs on the IO dispatcher.
        withContext(Dispatchers.IO) { UserBibleDatabase.getInstance(c).clearAllTables() }
    }

    override fun after() {
        // The guard lets tests that fail or never launch still tear down without an exception.
        if (::scenario.isInitialized) scenario.close()
    }
}

/** Runs the stand-in gateway (stubs/gateway.py) on port 8443 for one test class. */
class StandInGateway(private val aiLimit: Int = 20) : ExternalResource() {
    /**
     * Null until before() starts the process.
     */
    private var process: Process? = null

    override fun before() {
        // Output and errors share one log file. The target/stub directory must already exist, or
        // start throws.
        process = ProcessBuilder("python3", "stubs/gateway.py", "--workdir", "target/stub", "--ai-limit", "$aiLimit")
            .redirectErrorStream(true).redirectOutput(File("target/stub/gateway-test.log")).start()
        val deadline = System.currentTimeMillis() + 15_000
        // Tries a plain TCP connect every 100 ms until one succeeds or 15 s pass.
        while (runCatching { Socket("127.0.0.1", 8443).close() }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "the stand-in gateway did not start" }
            Thread.sleep(100)
        }
    }

    override fun after() {
        // Waits for the process to exit so the next class does not start while it still holds the
        // port.
        process?.destroy()
        process?.waitFor()
    }

    /** GET on the stand-in, as the app's code names it. */
    fun get(path: String): String =
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url("https://stats-server.example:8443$path").build())
            .execute().use { it.body!!.string() }
}
