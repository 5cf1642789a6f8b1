package com.valneren.app.ui.reader

import com.valneren.app.data.settings.ReaderSettingsRepository

/** Persists a new translation code to the repository. */
suspend fun saveTranslationCode(
    repository: ReaderSettingsRepository,
    code: String
) {
    // The code is stored as given, with no check or trimming here.
    repository.setTranslationCode(code)
}
