package com.valneren.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.valneren.app.data.plans.PlanReminderDeepLink
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's host here: starts MainActivity under Robolectric (with open_plan_today=true when the
 * system property open_plan_today is true), prints the screen, then reads one command a line from
 * standard input: `tap TEXT` (a text or an icon's description), `type TEXT` (into the focused
 * field), `back`, `show`, `quit`. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun run() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(PlanReminderDeepLink.EXTRA_OPEN_PLAN_TODAY, System.getProperty("open_plan_today") == "true")
        val scenario = ActivityScenario.launch<MainActivity>(intent)
        settle(rule)
        println(screen(rule))
        while (true) {
            print("> ")
            val line = readlnOrNull()?.trim() ?: break
            val word = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "")
            try {
                when (word) {
                    "quit" -> break
                    "show", "" -> Unit
                    "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    "tap" -> tap(rule, arg)
                    "type" -> rule.onNode(isFocused()).performTextInput(arg)
                    else -> println("commands: tap TEXT | type TEXT | back | show | quit")
                }
            } catch (e: Throwable) {
                println("could not: ${e.message?.lineSequence()?.firstOrNull()}")
            }
            if (scenario.state.isAtLeast(androidx.lifecycle.Lifecycle.State.CREATED)) {
                settle(rule)
                println(screen(rule))
            } else {
                println("(the activity has finished)")
                break
            }
        }
    }

    companion object {
        /** Clicks the first tappable node showing the text or description (or tagged so), scrolling a list to it if needed. */
        fun tap(rule: ComposeTestRule, label: String, substring: Boolean = false) {
            val shown = hasText(label, substring) or hasContentDescription(label, substring) or hasTestTag(label)
            val matcher = shown and (hasClickAction() or hasAnyAncestor(hasClickAction()))
            if (!reveal(rule, matcher) && reveal(rule, shown)) {
                // A label beside its switch: tap the switch on the same line.
                val bounds = rule.onAllNodes(shown, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
                val controls = rule.onAllNodes(isToggleable(), useUnmergedTree = true)
                val index = controls.fetchSemanticsNodes().indexOfFirst {
                    it.boundsInRoot.top < bounds.bottom && it.boundsInRoot.bottom > bounds.top
                }
                controls[index].performClick()
                return
            }
            val node = rule.onAllNodes(matcher, useUnmergedTree = true).onFirst()
            runCatching { node.performScrollTo() }
            node.performClick()
        }

        /** Scrolls the lists on screen until a node matches, if none does yet; true when one does. */
        fun reveal(rule: ComposeTestRule, matcher: SemanticsMatcher): Boolean {
            fun found() = rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
            if (!found()) {
                rule.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { i ->
                    runCatching { rule.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(matcher) }
                }
            }
            return found()
        }

        /**
         * Lets the app's background loads finish, moving the frame clock on so that the screens
         * they produce are drawn, until the screen stays the same for a few rounds.
         */
        fun settle(rule: ComposeTestRule) {
            var last = ""
            var unchanged = 0
            repeat(80) {
                rule.waitForIdle()
                Thread.sleep(40)
                rule.mainClock.advanceTimeBy(50)
                val now = screen(rule)
                unchanged = if (now == last) unchanged + 1 else 0
                if (unchanged >= 4) return
                last = now
            }
        }

        /** Texts and icon descriptions of every window, one line each, in screen order. */
        fun screen(rule: ComposeTestRule): String = buildString {
            fun walk(node: SemanticsNode, depth: Int) {
                val config = node.config
                val text = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
                val edit = config.getOrNull(SemanticsProperties.EditableText)?.text
                val description = config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
                val clickable = config.getOrNull(SemanticsActions.OnClick) != null
                val parts = listOfNotNull(
                    text?.takeIf { it.isNotBlank() },
                    edit?.let { "[field: $it]" },
                    description?.let { "($it)" },
                )
                if (parts.isNotEmpty()) appendLine("  ".repeat(depth) + parts.joinToString(" ") + if (clickable) "  *" else "")
                node.children.forEach { walk(it, depth + if (parts.isEmpty()) 0 else 1) }
            }
            rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { walk(it, 0) }
        }
    }
}
