/*
 * Holds the profile screen's icons, titles, subtitles, section headers and dividers as composable
 * lambdas stored in object properties. Each lambda is created once, when the object initializes,
 * and callers receive that same instance on every recomposition. Plain `() -> Unit` values fit
 * slot parameters such as ListItem's headline, supporting and leading content. The `LazyItemScope`
 * receivers match the content lambdas of lazy list items. String resources and theme values are
 * looked up only when a lambda runs inside composition, not when the object is created.
 */
package com.valneren.app.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.valneren.app.R

/** Static composable pieces shared by the profile screen. */
object ComposableSingletons {
    /**
     * The null content description makes accessibility services skip the icon, so the row's title
     * text has to carry the meaning.
     */
    internal val interfaceLanguageIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Language,
            contentDescription = null,
        )
    }

    /**
     * The auto-mirrored arrow flips to point left in right-to-left layouts, so the chevron follows
     * the reading direction.
     */
    internal val interfaceLanguageChevron: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
        )
    }

    internal val interfaceLanguageTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_interface_language_title))
    }

    /**
     * The header text is looked up from a string resource at composition time, so it follows the
     * current locale.
     */
    internal val settingsSectionHeader: @Composable LazyItemScope.() -> Unit = {
        ProfileSectionHeader(stringResource(R.string.profile_section_settings))
    }

    internal val bibleTranslationIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Language,
            contentDescription = null,
        )
    }

    internal val bibleTranslationChevron: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
        )
    }

    internal val bibleTranslationTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_bible_translation_title))
    }

    /**
     * The 16.dp horizontal padding insets the divider on both sides instead of letting it span the
     * full row width.
     */
    internal val interfaceLanguageDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }

    internal val interfaceSettingsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Palette,
            contentDescription = null,
        )
    }

    internal val interfaceSettingsChevron: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
        )
    }

    internal val interfaceSettingsTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_interface_settings_title))
    }

    internal val interfaceSettingsSubtitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_interface_settings_subtitle))
    }

    internal val interfaceSettingsDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }

    internal val pastorChatIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.AutoAwesome,
            contentDescription = null,
        )
    }

    internal val pastorChatSubtitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_pastor_chat_subtitle))
    }

    internal val pastorChatTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_pastor_chat_title))
    }

    internal val pastorChatDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }

    internal val privacySectionHeader: @Composable LazyItemScope.() -> Unit = {
        ProfileSectionHeader(stringResource(R.string.profile_section_privacy))
    }

    /**
     * The three slot properties used here are declared further down. This lambda reads them only
     * when it runs during composition, after the object has finished initializing, so the
     * declaration order does not leave them null. The row fills the available width and has no
     * trailing content.
     */
    internal val pastorPrivacyItem: @Composable LazyItemScope.() -> Unit = {
        ListItem(
            modifier = Modifier.fillMaxWidth(),
            headlineContent = pastorPrivacyTitle,
            supportingContent = pastorPrivacyDescription,
            leadingContent = pastorPrivacyIcon,
        )
    }

    internal val pastorPrivacyTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_privacy_pastor_dialog_title))
    }

    /**
     * bodySmall and onSurfaceVariant come from the theme in effect where the lambda is composed.
     * They give the description smaller, lower-emphasis text beneath the title.
     */
    internal val pastorPrivacyDescription: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.profile_privacy_pastor_dialog_description),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * This uses the same AutoAwesome image as pastorChatIcon and is decorative for the same
     * reason.
     */
    internal val pastorPrivacyIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.AutoAwesome,
            contentDescription = null,
        )
    }

    internal val privacyDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}
