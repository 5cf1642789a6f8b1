/*
 * Returns a remembered verse-tap callback: a tap in another chapter switches to it with an empty
 * selection, then the verse is toggled under a cap of 12, with a toast when full, haptics on any
 * change, and actions shown while the selection is non-empty.
 */
package com.valneren.app.ui.reader

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.valneren.app.R
import com.valneren.app.ui.localization.AndroidAppStrings

@Composable
internal fun rememberVerseTapHandler(
    context: Context,
    haptics: HapticFeedback,
    getSelectedChapter: () -> Int,
    setSelectedChapter: (Int) -> Unit,
    getSelection: () -> Set<Int>,
    setSelection: (Set<Int>) -> Unit,
    setShowActions: (Boolean) -> Unit,
): (Int, Int) -> Unit {
    val limitReachedMessage = AndroidAppStrings(context).get(R.string.reader_selection_limit_reached)
    // Keyed on context and haptics, so state is read through the getters on each tap, while the
    // toast text stays as first computed.
    return remember(context, haptics) {
        { chapter: Int, verse: Int ->
            // Switching chapters starts a fresh selection.
            if (getSelectedChapter() != chapter) {
                setSelectedChapter(chapter)
                setSelection(emptySet())
            }
            val selection = getSelection()
            val updated = toggleSelection(
                selection = selection,
                verse = verse,
                maxSize = 12,
                onMaxReached = {
                    Toast.makeText(context, limitReachedMessage, Toast.LENGTH_SHORT).show()
                },
            )
            // A rejected add at the cap leaves the set equal, so no haptic.
            if (updated != selection) {
                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
            setSelection(updated)
            setShowActions(updated.isNotEmpty())
        }
    }
}
