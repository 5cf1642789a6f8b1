package com.valneren.app.ui.tokens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object AppDimens {
    /** Smallest side of anything tappable (Material's 48 dp touch target). */
    val TouchTargetMin: Dp = 48.dp
}
