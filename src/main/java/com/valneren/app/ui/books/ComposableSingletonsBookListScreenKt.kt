/*
 * Holds the icon lambdas for the book list screen as shared values, so each icon is one composable
 * instance. Only the search icon has a content description.
 */
package com.valneren.app.ui.books

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.valneren.app.R

/**
 * Composable lambda objects consumed by
 * [com.valneren.app.ui.books.BookListScreen].
 */
object ComposableSingletonsBookListScreenKt {
  /** Search icon labelled with the discover tab title. */
  internal val searchIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Search, stringResource(R.string.tab_discover))
  }

  /**
   * Passes a null content description, so accessibility services get no label for it.
   */
  internal val openArrowIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null)
  }

  internal val checkIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Check, null)
  }
}
