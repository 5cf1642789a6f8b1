/*
 * Describes an action for the chat screen: either opening the tab, or starting from a verse
 * selection that defaults to Context study with no return verse.
 */
package com.valneren.app.ui.chat

sealed class PendingPastorAction {
    data object OpenChatTab : PendingPastorAction()
    data class StartFromVerseSelection(
        val referenceLabel: String,
        val selectedText: String,
        val translationCode: String,
        val studyType: PastorStudyType = PastorStudyType.Context,
        val returnToVerse: Int? = null,
    ) : PendingPastorAction()
}
