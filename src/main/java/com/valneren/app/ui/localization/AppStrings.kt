package com.valneren.app.ui.localization

import androidx.annotation.StringRes

/**
 * String lookup by resource id, with optional format arguments.
 */
fun interface AppStrings {
    /**
     * The single abstract method lets a lambda implement this; formatArgs may be empty.
     */
    fun get(
        @StringRes resId: Int,
        vararg formatArgs: Any?,
    ): String
}
