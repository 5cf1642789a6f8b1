/*
 * Binds BiblePlansLogic.onOpenPlanDay to a receiver as a two-argument callback taking a plan id
 * and a day number, which are passed to the target in that order.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenOpenPlanDay(receiver: Any) :
    FunctionReferenceImpl(2, receiver, BiblePlansLogic::class.java, "onOpenPlanDay", "onOpenPlanDay(Ljava/lang/String;I)V", 0),
    Function2<String, Int, Any?> {
    override fun invoke(planId: String, day: Int) {
        (receiver as BiblePlansLogic).onOpenPlanDay(planId, day)
    }
}
