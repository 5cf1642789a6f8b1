package com.valneren.app.ui

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 4; the descriptor (String, I, I, Z) maps book, chapter, verse and the userScrolling
 * Boolean.
 */
private class BibleScreenReaderVisibleVerseChanged(receiver: Any) :
    FunctionReferenceImpl(4, receiver, BibleViewModel::class.java, "onReaderVisibleVerseChanged", "onReaderVisibleVerseChanged(Ljava/lang/String;IIZ)V", 0),
    Function4<String, Int, Int, Boolean, Any?> {
    override fun invoke(book: String, chapter: Int, verse: Int, userScrolling: Boolean) {
        (receiver as BibleViewModel).onReaderVisibleVerseChanged(book, chapter, verse, userScrolling)
    }
}
