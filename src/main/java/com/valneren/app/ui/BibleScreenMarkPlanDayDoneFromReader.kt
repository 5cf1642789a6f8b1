/*
 * Binds BiblePlansLogic.onMarkPlanDayDoneFromReader to a receiver as a two-argument callback; the
 * arguments go through in order, the plan id as a String and then the day as an int, matching the
 * signature.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

private class BibleScreenMarkPlanDayDoneFromReader(receiver: Any) :
    FunctionReferenceImpl(2, receiver, BiblePlansLogic::class.java, "onMarkPlanDayDoneFromReader", "onMarkPlanDayDoneFromReader(Ljava/lang/String;I)V", 0),
    Function2<String, Int, Any?> {
    override fun invoke(planId: String, day: Int) {
        (receiver as BiblePlansLogic).onMarkPlanDayDoneFromReader(planId, day)
    }
}
