/*
 * A stateless chat input row: an outlined text field that grows up to six lines, beside a send
 * icon button. The caller owns the text, receives each edit through onInputChange and each send
 * tap through onSend, and sets enabled for both controls. Send can only be tapped when enabled is
 * true and the input holds a non-whitespace character.
 */
package com.valneren.app.ui.chat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valneren.app.R

@Composable
fun PastorChatComposer(
    input: String,
    enabled: Boolean,
    onInputChange: (String) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Bottom alignment keeps the send button level with the last line as the field grows taller.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        OutlinedTextField(
            value = input,
            onValueChange = onInputChange,
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 56.dp)
                .testTag("pastor_chat_input"),
            enabled = enabled,
            placeholder = { Text(stringResource(R.string.pastor_chat_input_placeholder)) },
            maxLines = 6,
            textStyle = MaterialTheme.typography.bodyLarge.copy(lineHeight = 20.sp)
        )
        IconButton(
            onClick = onSend,
            enabled = enabled && input.isNotBlank(),
            modifier = Modifier.testTag("pastor_chat_send_button")
        ) {
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.pastor_chat_send))
        }
    }
}
