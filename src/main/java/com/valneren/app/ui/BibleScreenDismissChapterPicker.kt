/*
 * Binds BibleViewModel.onDismissChapterPicker to a receiver as a no-argument callback, forwarding
 * each invoke call to that method on the receiver.
 */
package com.valneren.app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenDismissChapterPicker(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleViewModel::class.java, "onDismissChapterPicker", "onDismissChapterPicker()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleViewModel).onDismissChapterPicker()
    }
}
