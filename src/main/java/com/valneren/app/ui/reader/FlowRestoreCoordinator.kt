/*
 * Scrolls a lazy list to a chapter's flow item at a saved anchor, then checks where it landed and
 * retries if needed. The anchor is a character offset if given, else a pixel offset, else a verse,
 * and that same choice decides how the landing is checked. Returns true on the first match, and
 * false when the item, layout or verse can't be found or every attempt misses.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult
import kotlin.math.abs
import kotlinx.coroutines.delay

internal suspend fun restoreFlowAnchorWithVerify(
    listState: LazyListState,
    loadedChapters: List<ReaderLoadedChapter>,
    targetChapter: Int,
    targetVerse: Int,
    targetFlowTopOffsetPx: Int?,
    targetFlowTopCharOffset: Int?,
    flowLayouts: Map<Int, TextLayoutResult>,
    maxAttempts: Int = 5,
    maxWaitForLayoutMs: Long = 900L,
): Boolean {
    val flowIndex = flowItemIndexForChapter(loadedChapters, targetChapter) ?: return false
    // The layout wait is measured from this one start time, so later attempts don't get a fresh
    // wait.
    val startedAtMs = System.currentTimeMillis()
    // At least one attempt runs, even when maxAttempts is zero or negative.
    repeat(maxAttempts.coerceAtLeast(1)) { attempt ->
        var layout = flowLayouts[targetChapter]
        // Wait for the chapter layout to appear, up to maxWaitForLayoutMs since the start.
        while (layout == null && System.currentTimeMillis() - startedAtMs < maxWaitForLayoutMs) {
            delay(16L)
            layout = flowLayouts[targetChapter]
        }
        // Because repeat is inline, this return ends the whole function, not just this attempt.
        val frozenLayout = layout ?: return false
        val offsetPx = when {
            targetFlowTopCharOffset != null -> {
                val strLen = frozenLayout.layoutInput.text.length
                // Keeps the offset inside the text; for empty text the range collapses to 0..0.
                val clamped = targetFlowTopCharOffset.coerceIn(0, (strLen - 1).coerceAtLeast(0))
                frozenLayout.getBoundingBox(clamped).top.toInt().coerceAtLeast(0)
            }
            targetFlowTopOffsetPx != null -> targetFlowTopOffsetPx
            else -> {
                if (targetVerse <= 1) 0
                else flowScrollOffsetForVerse(frozenLayout, targetVerse) ?: return false
            }
        }
        listState.scrollToItem(flowIndex, scrollOffset = offsetPx)
        // The pause grows with each attempt (24, 48, 72 ms…) so the list has time to settle before
        // it is checked.
        delay(24L * (attempt + 1))

        val currentVerse = flowVisiblePlaceForLayout(
            visibleItemsInfo = listState.layoutInfo.visibleItemsInfo,
            flowLayouts = flowLayouts,
        )
        val match = if (targetFlowTopCharOffset != null) {
            val flowInfo = listState.layoutInfo.visibleItemsInfo.firstOrNull {
                (it.key as? String)?.startsWith("flow-") == true
            }
            if (flowInfo != null) {
                // A negative item offset means the item's top has scrolled above the viewport. For
                // example, an offset of -300 gives 300 hidden pixels.
                val actualTopPx = (-flowInfo.offset).coerceAtLeast(0)
                val sampleX = 1f
                val sampleY = actualTopPx + 1f
                val offsetResult = frozenLayout.getOffsetForPosition(Offset(sampleX, sampleY))
                val charLen = frozenLayout.layoutInput.text.length
                val resolvedChar = offsetResult.coerceIn(0, (charLen - 1).coerceAtLeast(0))
                // The check passes if the landing is within 4 characters of the target.
                abs(resolvedChar - targetFlowTopCharOffset) <= 4
            } else false
        } else if (targetFlowTopOffsetPx != null) {
            val flowInfo = listState.layoutInfo.visibleItemsInfo.firstOrNull {
                (it.key as? String)?.startsWith("flow-") == true
            }
            val actualTopPx = flowInfo?.let { (-it.offset).coerceAtLeast(0) }
            // The check passes if the landing is within 2 pixels of the target.
            actualTopPx != null && abs(actualTopPx - targetFlowTopOffsetPx) <= 2
        } else {
            currentVerse != null &&
                currentVerse.chapter == targetChapter &&
                currentVerse.verse == targetVerse
        }
        if (match) return true
    }
    return false
}
