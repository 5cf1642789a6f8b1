/*
 * Search error for an absent index; message and cause optional.
 */
package com.valneren.app.data.search

class BibleSearchIndexMissingException(
    message: String = "Search index missing",
    cause: Throwable? = null,
) : BibleSearchException(message, cause)
