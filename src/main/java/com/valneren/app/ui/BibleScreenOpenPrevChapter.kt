/*
 * Binds BibleViewModel.onOpenPrevChapter to a receiver as a no-argument callback, forwarding each
 * call with no arguments and no result.
 */
package com.valneren.app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenOpenPrevChapter(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleViewModel::class.java, "onOpenPrevChapter", "onOpenPrevChapter()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleViewModel).onOpenPrevChapter()
    }
}
