package com.valneren.app.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenChapterSelectedFromReader(receiver: Any) :
    FunctionReferenceImpl(1, receiver, BibleViewModel::class.java, "onChapterSelectedFromReader", "onChapterSelectedFromReader(I)V", 0),
    Function1<Int, Any?> {
    override fun invoke(chapter: Int) {
        (receiver as BibleViewModel).onChapterSelectedFromReader(chapter)
    }
}
