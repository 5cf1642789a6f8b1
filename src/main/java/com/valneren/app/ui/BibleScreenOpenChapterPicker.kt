/*
 * Binds BibleViewModel.onOpenChapterPicker to a receiver as a no-argument callback that calls the
 * method on that same receiver every time it runs.
 */
package com.valneren.app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenOpenChapterPicker(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleViewModel::class.java, "onOpenChapterPicker", "onOpenChapterPicker()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleViewModel).onOpenChapterPicker()
    }
}
