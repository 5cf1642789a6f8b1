/*
 * Turns logic.onOpenPlans into a no-argument function value, adding no logic.
 */
package com.valneren.app.ui

import com.valneren.app.ui.logic.BiblePlansLogic

internal class PlansOpenHandler(
    private val logic: BiblePlansLogic
) : () -> Unit {
    override fun invoke() {
        logic.onOpenPlans()
    }
}
