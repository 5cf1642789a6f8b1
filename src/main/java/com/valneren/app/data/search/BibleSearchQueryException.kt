/*
 * Search error for a rejected query; message and cause optional.
 */
package com.valneren.app.data.search

class BibleSearchQueryException(
    message: String = "Invalid search query",
    cause: Throwable? = null,
) : BibleSearchException(message, cause)
