/*
 * Lists the study modes, each paired with a fixed lowercase string key.
 */
package com.valneren.app.ui.chat

enum class PastorStudyType(val wireValue: String) {
    Context("context"),
    OriginalText("original_text"),
    SimilarPassages("similar_passages"),
}
