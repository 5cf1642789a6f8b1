/*
 * Reader color choices, of which ReaderSettings picks Sepia by default.
 */
package com.valneren.app.data.settings

enum class ReaderTheme {
    System,
    Light,
    Sepia,
    Dark,
}
