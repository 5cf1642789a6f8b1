/*
 * Draws the profile tab as a scrollable list of settings rows, two entries with empty click
 * handlers and an app update section. Three local flags open a reader settings sheet, an interface
 * language dialog or a Bible translation dialog over the list. The screen keeps no copy of any
 * setting. It shows the ReaderSettings and PrivacySettings snapshots passed in and writes every
 * change through the repositories in coroutines on a composition-scoped scope. Rows therefore
 * change only after the caller passes in updated snapshots. A language change is saved, applied to
 * the app locale through AppCompatDelegate and then followed by recreating the hosting activity.
 */
package com.valneren.app.ui.profile

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import com.valneren.app.R
import com.valneren.app.data.settings.AppLanguage
import com.valneren.app.data.settings.PrivacySettings
import com.valneren.app.data.settings.PrivacySettingsRepository
import com.valneren.app.data.settings.ReaderSettings
import com.valneren.app.data.settings.ReaderSettingsRepository
import com.valneren.app.data.update.AppUpdateRepository
import com.valneren.app.domain.translation.BibleTranslations
import com.valneren.app.ui.components.AppTopBar
import com.valneren.app.ui.localization.applyLocaleToResources
import com.valneren.app.ui.reader.ReaderSettingsSheet
import kotlinx.coroutines.launch

/**
 * The settings and privacySettings parameters are only read here, for labels and the switch state,
 * and every write goes through settingsRepository or privacySettingsRepository. The
 * appUpdateRepository parameter is not used by this function itself and is passed straight to
 * ProfileAppUpdateSection.
 */
@Composable
fun ProfileScreen(
    settings: ReaderSettings,
    settingsRepository: ReaderSettingsRepository,
    privacySettings: PrivacySettings,
    privacySettingsRepository: PrivacySettingsRepository,
    appUpdateRepository: AppUpdateRepository,
    modifier: Modifier = Modifier,
) {
    // These flags use remember rather than rememberSaveable, so they start as false again whenever
    // the composition is rebuilt. One such case is the activity recreation after a language
    // change, which therefore never reopens a dialog.
    var showReaderSettings by remember { mutableStateOf(false) }
    var showLanguagePicker by remember { mutableStateOf(false) }
    var showTranslationPicker by remember { mutableStateOf(false) }
    // Coroutines launched from this scope belong to this composition and are cancelled when
    // ProfileScreen leaves it, including any repository write that is still running.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The safe cast yields null when the current context is not itself an Activity. In that case
    // the locale is still applied, but the recreate step further down is skipped.
    val activity = context as? Activity

    Surface(
        modifier = modifier
            .fillMaxSize(),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            AppTopBar(title = stringResource(id = R.string.profile_title))
            // The testTag semantics on this list and on several rows give UI tests stable handles
            // that do not depend on the localized text.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTag = "profile_list" },
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                item {
                    ProfileSectionHeader(title = stringResource(id = R.string.profile_section_settings))
                }
                item {
                    ListItem(
                        headlineContent = { Text(text = stringResource(id = R.string.profile_interface_language_title)) },
                        supportingContent = {
                            val languageLabel = when (settings.appLanguage) {
                                AppLanguage.System -> stringResource(id = R.string.profile_language_system)
                                AppLanguage.Russian -> stringResource(id = R.string.profile_language_russian)
                                AppLanguage.English -> stringResource(id = R.string.profile_language_english)
                            }
                            Text(text = languageLabel)
                        },
                        leadingContent = {
                            Icon(
                                imageVector = Icons.Filled.Language,
                                contentDescription = null,
                            )
                        },
                        trailingContent = {
                            Icon(
                                imageVector = Icons.Filled.ChevronRight,
                                contentDescription = null,
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showLanguagePicker = true }
                            .semantics { testTag = "profile_language_picker" },
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(8.dp))
                }
                item {
                    ListItem(
                        headlineContent = { Text(text = stringResource(id = R.string.profile_bible_translation_title)) },
                        supportingContent = {
                            Text(text = stringResource(id = BibleTranslations.titleResIdOrFallback(settings.translationCode)))
                        },
                        leadingContent = {
                            Icon(
                                imageVector = Icons.Filled.Language,
                                contentDescription = null,
                            )
                        },
                        trailingContent = {
                            Icon(
                                imageVector = Icons.Filled.ChevronRight,
                                contentDescription = null,
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showTranslationPicker = true }
                            .semantics { testTag = "profile_translation_picker" },
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(4.dp))
                }
                // This row has no testTag. Clicking it only sets the flag that shows
                // ReaderSettingsSheet below the list.
                item {
                    ListItem(
                        headlineContent = { Text(text = stringResource(id = R.string.profile_interface_settings_title)) },
                        supportingContent = { Text(text = stringResource(id = R.string.profile_interface_settings_subtitle)) },
                        leadingContent = {
                            Icon(
                                imageVector = Icons.Filled.Tune,
                                contentDescription = null,
                            )
                        },
                        trailingContent = {
                            Icon(
                                imageVector = Icons.Filled.ChevronRight,
                                contentDescription = null,
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showReaderSettings = true },
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(12.dp))
                }
                item {
                    ListItem(
                        headlineContent = { Text(text = stringResource(id = R.string.profile_pastor_chat_title)) },
                        supportingContent = { Text(text = stringResource(id = R.string.profile_pastor_chat_subtitle)) },
                        leadingContent = {
                            Icon(
                                imageVector = Icons.Filled.CloudOff,
                                contentDescription = null,
                            )
                        },
                        trailingContent = {
                            Switch(
                                checked = privacySettings.allowRemotePastorChat,
                                onCheckedChange = {
                                    scope.launch {
                                        // The switch passes its requested checked value straight
                                        // through, so the stored setting follows the toggle and
                                        // not the current snapshot.
                                        privacySettingsRepository.setAllowRemotePastorChat(it)
                                    }
                                },
                                modifier = Modifier.semantics {
                                    testTag = "profile_allow_remote_pastor_chat_switch"
                                },
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // A click on the rest of the row writes the inverse of the
                                // snapshot value currently shown. For example, if
                                // allowRemotePastorChat is false, true is written.
                                scope.launch {
                                    privacySettingsRepository.setAllowRemotePastorChat(!privacySettings.allowRemotePastorChat)
                                }
                            }
                            .semantics { testTag = "profile_allow_remote_pastor_chat" },
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(12.dp))
                }
                item {
                    ProfileSectionHeader(title = stringResource(id = R.string.profile_section_soon))
                }
                item {
                    ProfileMenuItem(
                        title = stringResource(id = R.string.profile_soon_bookmarks),
                        icon = Icons.Filled.Star,
                        onClick = {},
                    )
                }
                item {
                    ProfileMenuItem(
                        title = stringResource(id = R.string.profile_soon_notes),
                        icon = Icons.Filled.Edit,
                        onClick = {},
                    )
                }
                // The update section is the last item in the list and is given the repository
                // unchanged.
                item {
                    ProfileAppUpdateSection(appUpdateRepository = appUpdateRepository)
                }
            }
        }
    }

    // The sheet is declared after the Surface, so it is drawn over the whole screen while the flag
    // is set. It receives the same settings snapshot and repository as the list. Its onDismiss
    // callback is the only path that clears the flag.
    if (showReaderSettings) {
        ReaderSettingsSheet(
            settings = settings,
            repository = settingsRepository,
            onDismiss = { showReaderSettings = false },
        )
    }

    if (showLanguagePicker) {
        ProfileLanguageDialog(
            currentLanguage = settings.appLanguage,
            onDismiss = { showLanguagePicker = false },
            onLanguageSelected = { language ->
                if (settings.appLanguage == language) {
                    showLanguagePicker = false
                    return@ProfileLanguageDialog
                }
                scope.launch {
                    // This write is ordered before the locale change and the recreate inside the
                    // same coroutine, so the stored choice has been requested before the activity
                    // is rebuilt.
                    settingsRepository.setAppLanguage(language)
                    when (language) {
                        // With AppCompat, an empty application locale list means the app follows
                        // the device locale again instead of a fixed language.
                        AppLanguage.System -> AppCompatDelegate.setApplicationLocales(
                            LocaleListCompat.getEmptyLocaleList(),
                        )
                        else -> {
                            // For an explicit language, the current context's resources are
                            // updated first, and then the app-wide locale is set. A single
                            // language tag produces a locale list with one entry.
                            applyLocaleToResources(context, language.languageTag)
                            AppCompatDelegate.setApplicationLocales(
                                LocaleListCompat.forLanguageTags(language.languageTag),
                            )
                        }
                    }
                    // The flag is cleared before recreation so that the dialog is also hidden in
                    // the case where activity is null and no recreate happens.
                    showLanguagePicker = false
                    // Recreate the activity so the new locale takes effect.
                    activity?.runOnUiThread { activity.recreate() }
                }
            },
        )
    }

    // The dialog closes on every confirm. A repository write is launched only when the chosen code
    // differs from the stored one, so confirming the current translation costs no write.
    if (showTranslationPicker) {
        ProfileTranslationDialog(
            currentTranslationCode = settings.translationCode,
            onDismiss = { showTranslationPicker = false },
            onConfirm = { code ->
                showTranslationPicker = false
                if (settings.translationCode != code) {
                    scope.launch {
                        settingsRepository.setTranslationCode(code)
                    }
                }
            },
        )
    }
}
