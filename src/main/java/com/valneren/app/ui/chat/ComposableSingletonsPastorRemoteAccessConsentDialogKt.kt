/*
 * Keeps the consent dialog's four text slots as shared lambdas. The title and message take no
 * receiver, while the two button labels run in RowScope, the receiver that button content lambdas
 * use. Each one reads its string when it is composed.
 */
package com.valneren.app.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.valneren.app.R

/**
 * Composable lambdas used by [PastorRemoteAccessConsentDialog].
 */
object ComposableSingletonsPastorRemoteAccessConsentDialogKt {
  /**
   * Dialog title.
   */
  @JvmField
  val titleText: @Composable () -> Unit = @Composable {
    // No style is set here, so the text takes the ambient LocalTextStyle.
    Text(text = stringResource(R.string.pastor_remote_access_dialog_title))
  }

  /**
   * Dialog message.
   */
  @JvmField
  val messageText: @Composable () -> Unit = @Composable {
    // The message body is plain Text with the default style.
    Text(text = stringResource(R.string.pastor_remote_access_dialog_message))
  }

  /**
   * Label of the cancel button.
   */
  @JvmField
  val cancelButtonText: @Composable RowScope.() -> Unit = @Composable {
    // Reuses the shared common cancel string.
    Text(text = stringResource(R.string.common_cancel))
  }

  /**
   * Label of the settings button.
   */
  @JvmField
  val settingsButtonText: @Composable RowScope.() -> Unit = @Composable {
    // Only the label is supplied here; clicks are handled by the button that receives it.
    Text(text = stringResource(R.string.pastor_remote_access_dialog_settings))
  }
}
