package com.valneren.app.ui

import kotlin.jvm.functions.Function5
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 5 matches Function5; the nullable Int? parameters appear as Ljava/lang/Integer;, and the
 * non-null Ints appear as I.
 */
private class BibleScreenReaderVisibleVersePreview(receiver: Any) :
    FunctionReferenceImpl(5, receiver, BibleViewModel::class.java, "onReaderVisibleVersePreview", "onReaderVisibleVersePreview(Ljava/lang/String;IILjava/lang/Integer;Ljava/lang/Integer;)V", 0),
    Function5<String, Int, Int, Int?, Int?, Any?> {
    /**
     * flowTopOffsetPx and flowTopCharOffset may be null and are passed through unchanged.
     */
    override fun invoke(bookCode: String, chapter: Int, verse: Int, flowTopOffsetPx: Int?, flowTopCharOffset: Int?) {
        (receiver as BibleViewModel).onReaderVisibleVersePreview(bookCode, chapter, verse, flowTopOffsetPx, flowTopCharOffset)
    }
}
