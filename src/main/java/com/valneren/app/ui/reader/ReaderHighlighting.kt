/*
 * Picks a verse's background from three sources in priority order: selection, a fading entry-focus
 * tint, then a stored highlight. verseBackgroundWithEntryFocus checks the first two and passes
 * everything else to verseBackground, which maps the highlight's colour key through
 * highlightBaseColor.
 */
package com.valneren.app.ui.reader

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.valneren.app.data.user.HighlightEntity

/**
 * An unknown key returns null, which verseBackground turns into a transparent background.
 */
internal fun highlightBaseColor(colorKey: String): Color? {
    return when (colorKey) {
        "yellow" -> Color(0xFFFFD54F)
        "green" -> Color(0xFF2ECC71)
        "blue" -> Color(0xFF4DA3FF)
        "pink" -> Color(0xFFFF5CA8)
        "purple" -> Color(0xFFB085FF)
        else -> null
    }
}

internal fun verseBackground(
    verseNumber: Int,
    selected: Boolean,
    highlights: List<HighlightEntity>,
    scheme: ColorScheme
): Color {
    if (selected) {
        return scheme.primary.copy(alpha = 0.14f)
    }
    // Highlight ranges include both end verses, and where ranges overlap the first highlight in
    // list order wins.
    val highlight = highlights.firstOrNull { verseNumber in it.startVerse..it.endVerse }
    if (highlight == null) {
        return Color.Transparent
    }
    // A background with luminance below 0.35 gets a stronger tint so the highlight stays visible.
    val alpha = if (scheme.background.luminance() < 0.35f) 0.26f else 0.18f
    return highlightBaseColor(highlight.colorKey)?.copy(alpha = alpha) ?: Color.Transparent
}

internal fun verseBackgroundWithEntryFocus(
    verseNumber: Int,
    selected: Boolean,
    isEntryFocused: Boolean,
    entryFocusAlpha: Float,
    highlights: List<HighlightEntity>,
    scheme: ColorScheme
): Color {
    if (selected) {
        return scheme.primary.copy(alpha = 0.14f)
    }
    if (isEntryFocused && entryFocusAlpha > 0f) {
        val baseFocusAlpha = if (scheme.background.luminance() < 0.35f) 0.34f else 0.22f
        // The animated factor is clamped, so values above 1 act as 1; for example, on a background
        // below 0.35 luminance a factor of 0.5 gives 0.34 × 0.5 = 0.17.
        val alpha = baseFocusAlpha * entryFocusAlpha.coerceIn(0f, 1f)
        return scheme.secondaryContainer.copy(alpha = alpha)
    }
    return verseBackground(
        verseNumber = verseNumber,
        selected = false,
        highlights = highlights,
        scheme = scheme
    )
}
