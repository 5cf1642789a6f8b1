/*
 * Binds BibleReaderNavLogic.onOpenBooks to a receiver as a no-argument callback; the receiver must
 * be a BibleReaderNavLogic for invoke's cast to succeed.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleReaderNavLogic
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenOpenBooks(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleReaderNavLogic::class.java, "onOpenBooks", "onOpenBooks()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleReaderNavLogic).onOpenBooks()
    }
}
