/*
 * Binds BibleViewModel.onExitPlanMode to a receiver as a no-argument callback; invoke throws
 * ClassCastException if the receiver is of another type.
 */
package com.valneren.app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenExitPlanMode(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BibleViewModel::class.java, "onExitPlanMode", "onExitPlanMode()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BibleViewModel).onExitPlanMode()
    }
}
