/*
 * Binds BibleViewModel.onAppendNextChapter to a given receiver as a no-argument callback; invoke
 * casts the receiver, so it must be a BibleViewModel.
 */
package com.valneren.app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenAppendNextChapter(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleViewModel::class.java, "onAppendNextChapter", "onAppendNextChapter()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleViewModel).onAppendNextChapter()
    }
}
