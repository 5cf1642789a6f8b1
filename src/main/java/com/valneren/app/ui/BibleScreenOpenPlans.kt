/*
 * Binds BiblePlansLogic.onOpenPlans to a receiver as a no-argument callback; invoke casts the
 * receiver to BiblePlansLogic before calling the method.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenOpenPlans(receiver: Any) :
    FunctionReferenceImpl(0, receiver, BiblePlansLogic::class.java, "onOpenPlans", "onOpenPlans()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as BiblePlansLogic).onOpenPlans()
    }
}
