/*
 * Renders a profile list row that announces a newer app version and opens the given channel URL in
 * whichever app handles it. Tapping the whole row and tapping its trailing button both call the
 * same openChannel helper, so they do the same thing. The version name is filled into the subtitle
 * string resource. Test tags on the row and the button let UI tests find each of them.
 */
package com.valneren.app.ui.profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import com.valneren.app.R

@Composable
fun ProfileAppUpdateItem(
    latestVersionName: String,
    channelUrl: String,
    modifier: Modifier = Modifier,
) {
    // The context is read during composition and used later inside the click lambdas to launch the
    // view intent.
    val context = LocalContext.current

    ListItem(
        modifier = modifier
            .fillMaxWidth()
            .clickable { openChannel(context, channelUrl) }
            .semantics { testTag = "profile_app_update_item" },
        headlineContent = {
            Text(text = stringResource(R.string.profile_app_update_title))
        },
        supportingContent = {
            Text(text = stringResource(R.string.profile_app_update_subtitle, latestVersionName))
        },
        leadingContent = {
            Icon(imageVector = Icons.Filled.SystemUpdate, contentDescription = null)
        },
        trailingContent = {
            TextButton(
                modifier = Modifier.semantics { testTag = "profile_app_update_open_channel" },
                onClick = { openChannel(context, channelUrl) }
            ) {
                Text(text = stringResource(R.string.profile_app_update_open_channel))
            }
        }
    )
}

private fun openChannel(context: Context, channelUrl: String) {
    // The URL is not checked here. Whatever string is passed becomes the intent data as-is.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(channelUrl))
    // If no installed app can handle the intent, the tap does nothing instead of crashing the
    // screen.
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // ignore
    }
}
