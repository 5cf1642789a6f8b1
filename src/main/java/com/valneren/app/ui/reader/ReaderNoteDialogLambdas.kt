/*
 * Text lambdas for the note dialog; the button texts take a RowScope receiver to fit button
 * content, and each resolves its string resource during composition.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.valneren.app.R

// ReaderNoteDialog button and text lambdas

internal val saveButtonTextLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.common_save))
}

/**
 * Has a RowScope receiver, like the save text.
 */
internal val cancelButtonTextLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.common_cancel))
}

/**
 * Has no receiver, so it fits slots that take plain content.
 */
internal val noteTitleLambda: @Composable () -> Unit = {
    Text(stringResource(R.string.reader_note_title))
}

/**
 * Has no receiver, like the title lambda.
 */
internal val noteTextLabelLambda: @Composable () -> Unit = {
    Text(stringResource(R.string.reader_note_text_label))
}
