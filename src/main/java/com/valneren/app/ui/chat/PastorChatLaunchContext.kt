/*
 * Builds the default pastor question and the launch-context maps sent when the pastor chat opens,
 * either from its tab or from a Bible verse selection. Both maps share the same mode value and the
 * same two language fields.
 */
package com.valneren.app.ui.chat

import com.valneren.app.R
import com.valneren.app.data.settings.AppLanguage
import com.valneren.app.ui.localization.AppStrings

fun pastorDefaultQuestion(strings: AppStrings): String =
    strings.get(R.string.pastor_chat_default_question)

/**
 * The question is the default text, a colon, a blank line, the label, then the selected text with
 * its outer whitespace removed.
 */
fun pastorQuestionForVerseSelection(
    referenceLabel: String,
    selectedText: String,
    strings: AppStrings
): String = pastorDefaultQuestion(strings) + ":\n\n$referenceLabel\n${selectedText.trim()}"

/**
 * Only two tags come out: any tag starting with "en" in any case, such as "EN-gb", gives "en", and
 * every other tag gives "ru".
 */
private fun normalizePastorLanguageTag(languageTag: String): String =
    if (languageTag.startsWith("en", ignoreCase = true)) "en" else "ru"

private fun languageContextFields(appLanguage: AppLanguage): Map<String, String> {
    val tag = normalizePastorLanguageTag(appLanguage.resolvedLanguageTag())
    return mapOf(
        "uiLanguage" to tag,
        "preferredResponseLanguage" to tag
    )
}

fun defaultPastorLaunchContext(appLanguage: AppLanguage): Map<String, Any> = buildMap {
    put("entryPoint", "pastor_tab")
    put("mode", "pastor_chat")
    putAll(languageContextFields(appLanguage))
}

fun pastorLaunchContextFromVerseSelection(
    referenceLabel: String,
    selectedText: String,
    translationCode: String,
    appLanguage: AppLanguage,
    studyType: PastorStudyType = PastorStudyType.Context
): Map<String, Any> = buildMap {
    put("entryPoint", "bible_reader_selection")
    put("mode", "pastor_chat")
    put("studyType", studyType.wireValue)
    put("reference", referenceLabel)
    put("selectedText", selectedText)
    put("translationCode", translationCode)
    putAll(languageContextFields(appLanguage))
}
