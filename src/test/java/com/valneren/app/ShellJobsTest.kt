/*
 * Drives MainActivity through the app shell: Home at start, the bottom tabs, back navigation with
 * the exit prompt, and the actions of Home's cards. Each test launches through AppDriver and
 * checks visible labels, with back and tab taps ordered to show how each tab keeps or resets its
 * own screens.
 */
package com.valneren.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J01–J04: start, bottom tabs, back and exit, Home actions, each from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    @get:Rule
    val app = AppDriver(rule)

    @Test
    fun j01StartShowsHomeWithItsCardsAndTheBottomBar() {
        app.launch().waitFor("Verse of the day")
        // Each label is also the assertion message, so a failure names the missing item.
        listOf("Matthew 5:3", "Reading plans", "All plans", "Home", "Books", "Search", "Pastor", "Me")
            .forEach { assertTrue(it, app.sees(it)) }
    }

    @Test
    fun j02TabsShowTheirScreensReselectGoesToTheRootAndBackRestoresTheTabLeft() {
        app.launch().tap("Books").waitFor("Old Testament").tap("Genesis").waitFor("Chapters")
        app.tap("Search").waitFor("Examples")
        // Back after switching tabs returns to Books as it was left, still on the chapter list of
        // Genesis.
        app.back().waitFor("Chapters")
        assertTrue(app.sees("Genesis"))
        // Reselecting Books while it is shown goes back to its root, the testament list.
        app.tap("Books").waitFor("Old Testament")
        app.tap("Me").waitFor("Interface language")
        app.tap("Home").waitFor("Verse of the day")
    }

    @Test
    fun j03BackStepsBackAndOnHomeAsksBeforeExiting() {
        app.launch().tap("Books").waitFor("Genesis")
        app.back().waitFor("Verse of the day")
        app.back().waitFor("Do you want to close the app?")
        app.tap("Cancel")
        assertFalse(app.sees("Do you want to close the app?"))
        // The activity is captured before Exit so that its finishing flag can be read afterwards.
        var activity: MainActivity? = null
        app.scenario.onActivity { activity = it }
        app.back().tap("Exit")
        assertTrue(activity!!.isFinishing)
    }

    @Test
    fun j04HomeContinuesChangesPlaceOpensAndClearsRecentPlacesAndOpensTheVerseOfTheDay() {
        app.launch().tap("Open in the Bible").waitFor("Matthew 5")
        // Back shows Home as it was left; the Home tab builds it again with the new place.
        app.back().tap("Home").waitFor("Verse of the day · just now")
        app.tap("Continue").waitFor("Matthew 5")
        // Change place picks a book and then a chapter number, and the reader opens at Genesis 1.
        app.back().tap("Home").tap("Change place").tap("Genesis").tap("1").waitFor("Genesis 1")
        app.tap("Home").waitFor("Books · just now")
        app.tap("Continue · just now").waitFor("Matthew 5")
        // Clearing keeps only the last place, which Home puts back as the one recent entry.
        app.back().tap("Home").tap("Clear").waitGone("Books · just now")
        assertTrue(app.sees("Continue · just now"))
    }
}
