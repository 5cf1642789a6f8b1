/*
 * Drives MainActivity through browsing by testament, book and chapter, reading with appended
 * chapters, the reader's book, chapter and translation pickers, reader settings and verse actions.
 * Each test starts from a fresh launch through AppDriver and chains taps on visible labels with
 * waits for verse text. Several tests then check stored state through the app's own repositories
 * or the system clipboard. openJohn walks the Books tab to a chapter of John, and user reads
 * bookmarks and notes from the shared database instance that the screens write to.
 */
package com.valneren.app

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.settings.ReaderTheme
import com.valneren.app.data.user.UserBibleDatabase
import com.valneren.app.data.user.UserBibleRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J05–J11: browsing, reading, the reader's pickers, translation, settings and verse actions. */
@RunWith(RobolectricTestRunner::class)
class ReaderJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val app = AppDriver(rule)

    /**
     * Opening words of John 3 in the bundled text, always matched with exact = false as part of a
     * longer line.
     */
    private val nicodemus = "A teacher named Nicodemus came to Jesus by night."

    private fun openJohn(chapter: String) =
        app.tap("Books").tap("New Testament").tap("John").tap("Chapter $chapter")

    private fun user() = UserBibleRepository(UserBibleDatabase.getInstance(app.context))

    @Test
    fun j05TestamentFilterBookListChapterGridAndChapterText() {
        app.launch().tap("Books").tap("New Testament").waitFor("John")
        // With the New Testament filter on, an Old Testament book must not be listed.
        assertFalse(app.sees("Genesis"))
        app.tap("Old Testament").waitFor("Genesis")
        app.tap("All").tap("John").waitFor("Chapters")
        app.tap("Chapter 3").waitFor(nicodemus, exact = false)
    }

    @Test
    fun j06NextChapterIsAppendedAtTheEndAndFlowModeShowsTheText() {
        app.launch()
        openJohn("1").waitFor("In the beginning was the Word, and the Word was with God.", exact = false)
        // John 2 text shows below John 1 with no navigation, which is how the appended next
        // chapter is seen.
        app.waitFor("On the third day there was a wedding in Cana.", exact = false)
        // Flow mode is switched on in storage while the reader is open, and opening chapter 3
        // again checks that the text still shows in that mode.
        runBlocking { ReaderSettingsRepository(app.context).setFlowMode(true) }
        app.back().tap("Chapter 3").waitFor(nicodemus, exact = false)
    }

    @Test
    fun j06AChapterAppendedAfterTheUserScrolledLeavesTheReaderWhereItIs() {
        app.launch().tap("Search").tap("Search").type("Ин 1:3").tap("Find")
            .waitFor("From his fullness we have all received grace upon grace.", exact = false)
        // Scrolling down and settling for 500 ms carries the reader past its entry verse while the
        // next chapter is appended.
        AppHost.scroll(rule, down = true)
        AppHost.settle(rule, 500)
        // The reader's visible place, printed as "(chapter:verse)": entered at 1:3, scrolled on into John 2 while
        // John 3 is appended.
        assertFalse(app.screen().contains("(1:3)"))
    }

    @Test
    fun j07TheReadingPlaceIsRestoredByContinueAndByComingBackToBooks() {
        app.launch()
        openJohn("3").waitFor(nicodemus, exact = false)
        // The second Home tap reselects the tab and goes to its root, where the recent-place card
        // names John 3:1.
        app.tap("Home").tap("Home").waitFor("John 3:1")
        // Going back to Books shows the reader at John 3 rather than the book list, because the
        // reading place is restored.
        app.tap("Books").waitFor(nicodemus, exact = false)
        app.tap("Home").tap("Continue").waitFor(nicodemus, exact = false)
    }

    @Test
    fun j08BookAndChapterPickersOfTheReader() {
        app.launch()
        openJohn("3").waitFor(nicodemus, exact = false)
        // The settings sheet is opened and closed with back before the pickers are used.
        app.tap("Reader settings").waitFor("Font size").back()
        app.tap("Select a chapter").tap("Chapter 2").waitFor("On the third day there was a wedding in Cana.", exact = false)
        app.tap("Select a book").tap("Old Testament").tap("Genesis")
            .waitFor("Before anything was, there was a word, and the word made room for light.", exact = false)
    }

    @Test
    fun j09TranslationPickerSwitchesTheTextAndKeepsTheScreen() {
        app.launch()
        openJohn("3").waitFor(nicodemus, exact = false)
        // Choosing Synodal keeps the same chapter, John 3, and shows it in Russian.
        app.tap("Translation: WEB").tap("Synodal (SYNO)").waitFor("Учитель по имени Никодим пришёл к Иисусу ночью.", exact = false)
        // The stored value is the translation code rbo_synodal, not the WEB or SYNO label shown on
        // the button.
        assertEquals("rbo_synodal", runBlocking { ReaderSettingsRepository(app.context).observe().first().translationCode })
        app.tap("Select a chapter").tap("Chapter 1").waitFor("В начале было Слово, и Слово было у Бога.", exact = false)
    }

    @Test
    fun j10ReaderSettingsAreStoredAndApplied() {
        // One tap each: the Dark theme, one step up in font size, and verse numbers toggled off
        // from their starting state.
        app.launch().tap("Me").tap("Reader settings").tap("Dark").tap("+").tap("Verse numbers")
        val settings = runBlocking { ReaderSettingsRepository(app.context).observe().first() }
        assertEquals(ReaderTheme.Dark, settings.theme)
        // 22 sp after a single +, so a change to either the default size or the step changes this
        // expected value.
        assertEquals(22f, settings.fontSizeSp)
        assertFalse(settings.showVerseNumbers)
    }

    @Test
    fun j11VerseActionsBookmarkCopyAndNote() {
        val life = "In him was life, and that life was the light of people."
        app.launch()
        openJohn("1").waitFor(life, exact = false)
        // Each tap on the verse opens its action menu again, because the menu is gone after an
        // action.
        app.tap(life, exact = false).tap("Bookmark")
        app.tap(life, exact = false).tap("Copy")
        val clip = (app.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied text begins with the reference, so the life verse is John 1:2 in the bundled
        // WEB text.
        assertTrue(clip.getItemAt(0).text.toString().startsWith("John 1:2"))
        // Exactly one bookmark, at verse 2 in webp, so the Copy tap did not add another one.
        runBlocking { assertEquals(listOf(2), user().observeAllBookmarks("webp").first().map { it.startVerse }) }
        // A second verse is tapped before Note is chosen, and waiting for Save confirms that the
        // note editor opened.
        app.tap(life, exact = false).tap("The light shines in the dark", exact = false).tap("Note").waitFor("Save")
        // waitGone holds until the editor's Save button is gone, so the note is stored before the
        // test navigates away.
        app.tap("Note").type("Life and light").tap("Save").waitGone("Save")
        app.tap("Home").tap("Home").tap("Saved").tap("Notes").waitFor("Life and light")
    }
}
