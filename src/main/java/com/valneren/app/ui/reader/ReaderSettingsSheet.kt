/*
 * Presents a bottom sheet of reader display settings: a chip for each ReaderTheme, steppers for
 * font size and line height, and switches for verse numbers and flow mode. Every control reads the
 * passed settings snapshot and writes through a repository setter launched in a coroutine. Nothing
 * is kept locally, so a control only changes once the caller passes the updated settings back in.
 * StepperRow and SwitchRow lay out the rows, and themeLabel picks each chip's string.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.valneren.app.R
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.settings.ReaderTheme
import com.valneren.app.ui.tokens.AppSpacing
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Reader display settings, written straight to the repository; the screens follow its flow.
 * The repository clamps font size (14–34 sp) and line height (1.1–2.0).
 */
@Composable
fun ReaderSettingsSheet(
    settings: ReaderSettings,
    repository: ReaderSettingsRepository,
    onDismiss: () -> Unit,
) {
    // Coroutines launched from this scope are cancelled when the sheet leaves composition.
    val scope = rememberCoroutineScope()
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.L).padding(bottom = AppSpacing.XL),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.M),
        ) {
            Text(stringResource(R.string.reader_settings_title), style = MaterialTheme.typography.titleLarge)
            Text(stringResource(R.string.reader_settings_theme), style = MaterialTheme.typography.titleSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.S)) {
                // Chips follow the enum's order, and the one marked is the entry equal to
                // settings.theme.
                ReaderTheme.entries.forEach { theme ->
                    FilterChip(
                        selected = settings.theme == theme,
                        onClick = { scope.launch { repository.setTheme(theme) } },
                        label = { Text(stringResource(themeLabel(theme))) },
                    )
                }
            }
            // Each press moves 2 sp from the snapshot value, not from pending writes. Two quick
            // taps before new settings arrive both write the same size, e.g. 18 becomes 20, not
            // 22. The shown value is truncated, so 17.5 displays as 17.
            StepperRow(
                label = stringResource(R.string.reader_settings_font_size),
                value = settings.fontSizeSp.toInt().toString(),
                onDecrease = { scope.launch { repository.setFontSizeSp(settings.fontSizeSp - 2f) } },
                onIncrease = { scope.launch { repository.setFontSizeSp(settings.fontSizeSp + 2f) } },
            )
            // Steps of 0.1 are shown with one decimal under Locale.ROOT, so the separator is
            // always a dot. Float drift such as 1.5 − 0.1 = 1.4000001 is hidden by the rounding
            // and displays as 1.4.
            StepperRow(
                label = stringResource(R.string.reader_settings_line_height),
                value = String.format(Locale.ROOT, "%.1f", settings.lineHeightMultiplier),
                onDecrease = { scope.launch { repository.setLineHeightMultiplier(settings.lineHeightMultiplier - 0.1f) } },
                onIncrease = { scope.launch { repository.setLineHeightMultiplier(settings.lineHeightMultiplier + 0.1f) } },
            )
            // The trailing lambda receives the toggled value from the row and writes it as is.
            SwitchRow(stringResource(R.string.reader_settings_show_verse_numbers), settings.showVerseNumbers) {
                scope.launch { repository.setShowVerseNumbers(it) }
            }
            SwitchRow(stringResource(R.string.reader_settings_flow_mode), settings.flowMode) {
                scope.launch { repository.setFlowMode(it) }
            }
        }
    }
}

/**
 * The mapping is exhaustive over ReaderTheme, so a new theme will not compile until it has a label
 * here.
 */
private fun themeLabel(theme: ReaderTheme): Int = when (theme) {
    ReaderTheme.System -> R.string.reader_settings_theme_system
    ReaderTheme.Light -> R.string.reader_settings_theme_light
    ReaderTheme.Sepia -> R.string.reader_settings_theme_sepia
    ReaderTheme.Dark -> R.string.reader_settings_theme_dark
}

@Composable
private fun StepperRow(label: String, value: String, onDecrease: () -> Unit, onIncrease: () -> Unit) {
    // The label takes all remaining width, which pushes the minus button, the value and the plus
    // button to the end of the line.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        TextButton(onClick = onDecrease) { Text("−") }
        Text(value)
        TextButton(onClick = onIncrease) { Text("+") }
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row is the toggleable element, so tapping the label flips the setting and
    // accessibility sees one switch.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = checked, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f))
        // A null onCheckedChange leaves the Switch display-only, so its taps reach the row's
        // toggle instead of being handled twice.
        Switch(checked = checked, onCheckedChange = null)
    }
}
