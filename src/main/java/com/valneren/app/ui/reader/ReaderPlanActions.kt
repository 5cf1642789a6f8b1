package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.ui.components.AppPrimaryButton
import com.valneren.app.ui.components.AppSecondaryButton
import com.valneren.app.ui.tokens.AppSpacing

/** One-line header of a plan reading: the day and which of its steps this chapter is. */
@Composable
fun PlanProgressLine(planCtx: PlanReaderContext) {
    Text(
        text = stringResource(R.string.reader_plan_progress_line, planCtx.dayLabel, planCtx.humanStepIndex, planCtx.totalSteps),
        modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.L, vertical = AppSpacing.S),
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** Top-bar actions in plan mode: the day's chapter list, and leaving the plan for free reading. */
@Composable
fun ReaderPlanModeActions(
    planId: String,
    dayIndex: Int,
    onPlanAction: (String, Int) -> Unit,
    onExitPlan: () -> Unit,
) {
    Row {
        IconButton(onClick = { onPlanAction(planId, dayIndex) }, content = listIconLambda)
        IconButton(onClick = onExitPlan, content = closeIconLambda)
    }
}

/** After the day's last chapter: back to the plan day, or mark the day as done. */
@Composable
fun ReaderPlanEndOfDayActions(
    planId: String,
    dayIndex: Int,
    onBackToPlan: (String, Int) -> Unit,
    onMarkDone: (String, Int) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(AppSpacing.L),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.S),
    ) {
        AppSecondaryButton(
            text = stringResource(R.string.reader_back_to_plan),
            onClick = { onBackToPlan(planId, dayIndex) },
            modifier = Modifier.weight(1f),
        )
        AppPrimaryButton(
            text = stringResource(R.string.reader_mark_done_short),
            onClick = { onMarkDone(planId, dayIndex) },
            modifier = Modifier.weight(1f),
        )
    }
}
