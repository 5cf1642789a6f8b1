package com.valneren.app.ui.localization

import android.content.Context

/** [AppStrings] over the app's string resources, in the language of the context's resources. */
class AndroidAppStrings(private val context: Context) : AppStrings {
    override fun get(resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.getString(resId) else context.getString(resId, *formatArgs)
}
