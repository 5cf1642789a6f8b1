/*
 * Sealed, unchecked base for all search failures shown here.
 */
package com.valneren.app.data.search

sealed class BibleSearchException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
