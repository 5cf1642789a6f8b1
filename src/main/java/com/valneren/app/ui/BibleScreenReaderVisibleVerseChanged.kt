package com.valneren.app.ui

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 4; the descriptor (String, I, I, Z) maps book code, chapter, verse and the isPlanMode
 * Boolean.
 */
private class BibleScreenReaderVisibleVerseChanged(receiver: Any) :
    FunctionReferenceImpl(4, receiver, BibleViewModel::class.java, "onReaderVisibleVerseChanged", "onReaderVisibleVerseChanged(Ljava/lang/String;IIZ)V", 0),
    Function4<String, Int, Int, Boolean, Any?> {
    override fun invoke(bookCode: String, chapter: Int, verse: Int, isPlanMode: Boolean) {
        (receiver as BibleViewModel).onReaderVisibleVerseChanged(bookCode, chapter, verse, isPlanMode)
    }
}
