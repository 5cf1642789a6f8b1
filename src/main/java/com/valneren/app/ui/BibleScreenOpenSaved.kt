/*
 * Binds BibleSavedLogic.onOpenSaved to a receiver as a no-argument callback; the owner class is
 * BibleSavedLogic, so the receiver must be one as well.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BibleSavedLogic
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenOpenSaved(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleSavedLogic::class.java, "onOpenSaved", "onOpenSaved()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleSavedLogic).onOpenSaved()
    }
}
