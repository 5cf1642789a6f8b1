/*
 * Receives pairs of scroll-in-progress and can-scroll-forward flags and updates the shared
 * stickToBottom state.
 */
package com.valneren.app.ui.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class StickToBottomCollector(
    private val stickToBottom: MutableState<Boolean>
) : FlowCollector<Pair<Boolean, Boolean>> {
    override suspend fun emit(value: Pair<Boolean, Boolean>) {
        val (isScrollInProgress, canScrollForward) = value

        // At the bottom nothing is left to scroll forward to.
        if (!canScrollForward) {
            stickToBottom.value = true
        } else if (isScrollInProgress) {
            // A scroll that leaves content below turns sticking off; an idle list with content
            // below keeps the previous value.
            stickToBottom.value = false
        }
    }
}
