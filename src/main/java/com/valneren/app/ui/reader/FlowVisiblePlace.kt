/*
 * Finds the chapter and verse at the top of the visible flow item. It takes the first visible item
 * whose key starts with "flow-" and reads the chapter number from that key. It then gets the
 * character just below the item's hidden top from that chapter's layout and maps that character to
 * a "verse" annotation. Returns null when any of these steps finds nothing.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

/** Best-effort chapter + verse under the top of the visible flow chapter slice. */
internal fun flowVisiblePlaceForLayout(
    visibleItemsInfo: List<LazyListItemInfo>,
    flowLayouts: Map<Int, TextLayoutResult>,
): SequentialVisiblePlace? {
    val flowItem = visibleItemsInfo.firstOrNull { (it.key as? String)?.startsWith("flow-") == true }
        ?: return null
    val chapter = (flowItem.key as? String)?.substringAfter("flow-")?.toIntOrNull()
        ?: return null
    val layout = flowLayouts[chapter] ?: return null
    // If the item offset is -120, topPx is 120 and the sample point is y = 121, just inside the
    // first visible line.
    val topPx = (-flowItem.offset).coerceAtLeast(0)
    val sampleY = topPx + 1f
    val sampleX = 1f
    val topOffset = layout.getOffsetForPosition(Offset(sampleX, sampleY))
    val verse = resolveFlowVerseForTopCharOffset(layout.layoutInput.text, topOffset)
    return if (verse != null) SequentialVisiblePlace(chapter, verse) else null
}

internal fun resolveFlowVerseForTopCharOffset(
    text: AnnotatedString,
    offset: Int,
): Int? {
    if (text.isEmpty()) return null
    val clamped = offset.coerceIn(0, (text.length - 1).coerceAtLeast(0))
    val annotations = text.getStringAnnotations("verse", start = 0, end = text.length)
    if (annotations.isEmpty()) return null
    // Pick the valid verse annotation with the greatest start at or before the offset.
    var containingStart = -1
    var containing: Int? = null
    for (ann in annotations) {
        // Annotations that start after the offset are skipped. Non-numeric values and values below
        // 1 are skipped too.
        if (ann.start > clamped) continue
        val value = ann.item.toIntOrNull()?.takeIf { it >= 1 } ?: continue
        // Using >= means that when two annotations share a start, the later one in the list wins.
        if (ann.start >= containingStart) {
            containingStart = ann.start
            containing = value
        }
    }
    if (containing != null) {
        return containing
    }
    // If the offset lies before every valid annotation, the first annotation's value is used, or
    // null if that value is invalid.
    return annotations.first().item.toIntOrNull()?.takeIf { it >= 1 }
}
