package com.valneren.app

import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.valneren.app.data.plans.PlanReminderDeepLink
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUiAutomation
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The app's host here: starts MainActivity under Robolectric (with open_plan_today=true when the
 * system property open_plan_today is true), prints the screen, then reads one command a line from
 * standard input: `tap TEXT` (a text, an icon's description or a test tag), `type TEXT` (into the focused
 * field), `scroll down` / `scroll up` (a swipe over the topmost window's list), `back`, `show`, `quit`.
 * Each screen is followed by the toasts shown and the other apps' screens opened since the command; a control
 * with no text or description shows by its test tag. Like a device, it first creates the
 * manifest's content providers, back and taps reach the topmost window, a control that an open sheet
 * or dialog covers is not reached, and a runtime permission the app asks for is put to the user.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun run() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(PlanReminderDeepLink.EXTRA_OPEN_PLAN_TODAY, System.getProperty("open_plan_today") == "true")
        startProviders()
        val scenario = ActivityScenario.launch<MainActivity>(intent)
        settle(rule, QUIET_MS)
        println(screen(rule))
        // The launch itself is not one the app opened.
        scenario.onActivity { generateSequence { shadowOf(it.application).nextStartedActivity }.count() }
        var toasts = 0
        // Android's prompt for a runtime permission that the app asks for, answered by `tap Allow` or `tap Don't allow`.
        var prompt: ShadowActivity.PermissionsRequest? = null
        var answered: ShadowActivity.PermissionsRequest? = null
        while (true) {
            print("> ")
            val line = readlnOrNull()?.trim() ?: break
            val word = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "")
            try {
                when (word) {
                    "quit" -> break
                    "show", "" -> Unit
                    "back" -> back()
                    "tap" -> prompt?.takeIf { arg == "Allow" || arg == "Don't allow" }?.let { request ->
                        val result = if (arg == "Allow") PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                        scenario.onActivity {
                            if (arg == "Allow") shadowOf(it.application).grantPermissions(*request.requestedPermissions)
                            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                                IntArray(request.requestedPermissions.size) { result })
                        }
                        answered = request
                    } ?: tap(rule, arg)
                    "type" -> type(rule, arg)
                    "scroll" -> scroll(rule, down = arg != "up")
                    else -> println("commands: tap TEXT | type TEXT | scroll down | scroll up | back | show | quit")
                }
            } catch (e: Throwable) {
                println("could not: ${e.message?.lineSequence()?.firstOrNull()}")
            }
            if (scenario.state.isAtLeast(androidx.lifecycle.Lifecycle.State.CREATED)) {
                settle(rule, QUIET_MS)
                println(screen(rule))
                scenario.onActivity {
                    val shown = shadowOf(it.application).shownToasts
                    shown.drop(toasts).forEach { toast ->
                        println("[toast: ${ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(toast), "text")}]")
                    }
                    toasts = shown.size
                    generateSequence { shadowOf(it.application).nextStartedActivity }.forEach { started -> println(opens(started)) }
                    prompt = shadowOf(it).lastRequestedPermission?.takeIf { r -> r !== answered }
                }
                prompt?.let { println("Allow the app ${it.requestedPermissions.joinToString()}?\n  Allow  *\n  Don't allow  *") }
            } else {
                println("(the activity has finished)")
                break
            }
        }
    }

    companion object {
        /** How long the host's screen must stay the same before it is printed: the app's background work ends first. */
        private const val QUIET_MS = 1000L

        /** Creates the manifest's content providers (WorkManager's start among them), as Android does before the activity. */
        fun startProviders() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
            }
        }

        /** An activity the app started outside itself, as `[opens: ACTION DATA "TEXT"]`; a chooser's by the intent it offers. */
        private fun opens(intent: Intent): String {
            val offered = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: intent
            val text = offered.getStringExtra(Intent.EXTRA_TEXT)?.let { "\"$it\"" }
            return "[opens: ${listOfNotNull(offered.action, offered.dataString, text).joinToString(" ")}]"
        }

        /** The system back key, delivered to the topmost window that takes keys, as on a device. */
        fun back() {
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
                .forEach { ShadowUiAutomation.injectInputEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        }

        /** Types into the focused node that takes text, the topmost window's first. */
        fun type(rule: ComposeTestRule, text: String) {
            val fields = rule.onAllNodes(isFocused() and hasSetTextAction())
            fields[topmost(fields.fetchSemanticsNodes())].performTextInput(text)
        }

        /**
         * Clicks the first tappable node showing the text or description (or tagged so), the topmost
         * window's first, scrolling a list to it if needed, at a point of it that nothing covers.
         */
        fun tap(rule: ComposeTestRule, label: String, substring: Boolean = false) {
            val shown = hasText(label, substring) or hasContentDescription(label, substring) or hasTestTag(label)
            val matcher = shown and (hasClickAction() or hasAnyAncestor(hasClickAction()))
            if (!found(rule, matcher) && (found(rule, shown) || !reveal(rule, matcher) && reveal(rule, shown))) {
                // A label beside its switch: tap the switch on the same line, in the label's window.
                val labels = rule.onAllNodes(shown, useUnmergedTree = true).fetchSemanticsNodes()
                val text = labels[topmost(labels)]
                val controls = rule.onAllNodes(isToggleable(), useUnmergedTree = true)
                val index = controls.fetchSemanticsNodes().indexOfFirst {
                    rootOf(it).id == rootOf(text).id &&
                        it.boundsInRoot.top < text.boundsInRoot.bottom && it.boundsInRoot.bottom > text.boundsInRoot.top
                }
                check(index >= 0) { "no control beside \"$label\"" }
                reachable(text, label)
                controls[index].performClick()
                return
            }
            val nodes = rule.onAllNodes(matcher, useUnmergedTree = true)
            val node = nodes[topmost(nodes.fetchSemanticsNodes())]
            reachable(node.fetchSemanticsNode(), label)
            runCatching { node.performScrollTo() }
            val point = checkNotNull(uncovered(node.fetchSemanticsNode())) { "\"$label\" is covered by what is drawn over it" }
            node.performTouchInput { click(point) }
        }

        /** A window above the node's own (a sheet, dialog or menu) takes the touch on a device: none reaches the node. */
        private fun reachable(node: SemanticsNode, label: String) =
            check(rootOf(node).id in windows().last()) { "\"$label\" is covered by an open sheet or dialog" }

        /** A swipe: moves the topmost window's tallest vertical list by about its height. */
        fun scroll(rule: ComposeTestRule, down: Boolean) {
            val top = windows().lastOrNull().orEmpty()
            val lists = rule.onAllNodes(hasScrollAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            val nodes = lists.fetchSemanticsNodes()
            val i = nodes.indices.filter { rootOf(nodes[it]).id in top }.maxByOrNull { nodes[it].size.height }
            checkNotNull(i) { "nothing here scrolls" }
            lists[i].performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, nodes[i].size.height * if (down) 0.9f else -0.9f) }
        }

        private fun rootOf(node: SemanticsNode): SemanticsNode = node.parent?.let(::rootOf) ?: node

        /** The semantics root ids of each window that shows Compose, in the order the windows were opened. */
        private fun windows(): List<List<Int>> {
            fun View.rootIds(): List<Int> = when (this) {
                is ViewRootForTest -> listOf(semanticsOwner.unmergedRootSemanticsNode.id)
                is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).rootIds() }
                else -> emptyList()
            }
            return WindowManagerGlobal.getInstance().windowViews.map { it.rootIds() }.filter { it.isNotEmpty() }
        }

        /** The index of the first node in the topmost window. */
        private fun topmost(nodes: List<SemanticsNode>): Int {
            val windows = windows()
            return nodes.indices.maxByOrNull { i -> windows.indexOfLast { rootOf(nodes[i]).id in it } } ?: 0
        }

        /**
         * A point of the node, in its own coordinates, that no node drawn after it in its window covers:
         * its centre when that is free, else the first free one down its middle (a sheet's scrim above the sheet);
         * null when all of them are covered.
         */
        private fun uncovered(node: SemanticsNode): Offset? {
            val over = mutableListOf<Rect>()
            var passed = false
            fun walk(n: SemanticsNode) {
                if (n.id == node.id) passed = true
                else if (passed) over += n.boundsInRoot
                if (n.id != node.id) n.children.forEach(::walk)
            }
            walk(rootOf(node))
            val b = node.boundsInRoot
            return (listOf(0.5f) + (1..19).map { it / 20f }).map { Offset(b.width / 2, b.height * it) }
                .firstOrNull { p -> over.none { it.contains(p + b.topLeft) } }
        }

        /** Scrolls the lists of the topmost window until a node matches, if none does yet; true when one does. */
        fun reveal(rule: ComposeTestRule, matcher: SemanticsMatcher): Boolean {
            if (!found(rule, matcher)) {
                val top = windows().lastOrNull().orEmpty()
                val lists = rule.onAllNodes(hasScrollToNodeAction())
                lists.fetchSemanticsNodes().forEachIndexed { i, list ->
                    if (rootOf(list).id in top) runCatching { lists[i].performScrollToNode(matcher) }
                }
            }
            return found(rule, matcher)
        }

        private fun found(rule: ComposeTestRule, matcher: SemanticsMatcher) =
            rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

        /**
         * Lets the app's background loads finish, moving the frame and main thread clocks on so that the screens
         * they produce are drawn, until the screen stays the same for a few rounds and at least [quietMs].
         */
        fun settle(rule: ComposeTestRule, quietMs: Long = 0) {
            var last = ""
            var unchanged = 0
            var since = System.currentTimeMillis()
            repeat(80) {
                rule.waitForIdle()
                Thread.sleep(40)
                rule.mainClock.advanceTimeBy(50)
                // Work the app delays on the main thread (search's debounce) becomes due as time passes on a device.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                val now = screen(rule)
                if (now == last) unchanged++ else { unchanged = 0; since = System.currentTimeMillis() }
                if (unchanged >= 4 && System.currentTimeMillis() - since >= quietMs) return
                last = now
            }
        }

        /**
         * Texts and icon descriptions of every window, one line each, in screen order; a toggle's state and
         * what is selected in brackets; a tappable node with neither text nor description by its test tag.
         */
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
                    config.getOrNull(SemanticsProperties.ToggleableState)?.let { "[${it.name.lowercase()}]" },
                    "[selected]".takeIf { config.getOrNull(SemanticsProperties.Selected) == true },
                ).ifEmpty { listOfNotNull(config.getOrNull(SemanticsProperties.TestTag)?.takeIf { clickable }) }
                if (parts.isNotEmpty()) appendLine("  ".repeat(depth) + parts.joinToString(" ") + if (clickable) "  *" else "")
                node.children.forEach { walk(it, depth + if (parts.isEmpty()) 0 else 1) }
            }
            rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { walk(it, 0) }
        }
    }
}
