/*
 * Binds BibleViewModel.onPlanStepSelectedFromReader to a receiver as a callback taking one
 * PlanChapterRef, which invoke hands on unchanged after casting the receiver to BibleViewModel; a
 * receiver of any other type makes that cast throw.
 */
package com.valneren.app.ui

import com.valneren.app.data.plans.PlanChapterRef
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1; PlanChapterRef comes from com/valneren/app/data/plans and must match the descriptor path.
 */
private class BibleScreenPlanStepSelectedFromReader(receiver: Any) :
    FunctionReferenceImpl(1, receiver, BibleViewModel::class.java, "onPlanStepSelectedFromReader", "onPlanStepSelectedFromReader(Lcom/valneren/app/data/plans/PlanChapterRef;)V", 0),
    Function1<PlanChapterRef, Any?> {
    override fun invoke(step: PlanChapterRef) {
        (receiver as BibleViewModel).onPlanStepSelectedFromReader(step)
    }
}
