package com.valneren.app.ui.localization

import android.content.Context
import java.util.Locale

/**
 * Puts the language of languageTag into the context's resources (and the default locale), so
 * strings read from that context afterwards come in that language.
 */
@Suppress("DEPRECATION")
fun applyLocaleToResources(context: Context, languageTag: String) {
    val locale = Locale.forLanguageTag(languageTag)
    Locale.setDefault(locale)
    val resources = context.resources
    val configuration = android.content.res.Configuration(resources.configuration)
    configuration.setLocale(locale)
    resources.updateConfiguration(configuration, resources.displayMetrics)
}
