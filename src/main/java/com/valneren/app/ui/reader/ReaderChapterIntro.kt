/*
 * Draws a centered chapter title made from the book name and number, a short faint rule under it,
 * and, when present, a left-aligned section heading. Everything stacks in one full-width column
 * with fixed vertical gaps, so the only spacing taken from outside is the horizontal padding.
 */
package com.valneren.app.ui.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valneren.app.ui.tokens.AppSpacing

/**
 * Шапка заголовка главы: центр, крупный заголовок,
 * тонкая «нога» и блок заголовка раздела в левом выравнивании.
 */
@Composable
fun ReaderChapterIntro(
    bookName: String,
    chapterNumber: Int,
    sectionHeading: String?,
    modifier: Modifier = Modifier,
) {
    // The serif title style is built here rather than read from the theme typography, so only its
    // color follows the theme.
    val titleStyle = TextStyle(
        fontFamily = FontFamily.Serif,
        fontWeight = FontWeight.Normal,
        fontSize = 26.sp,
        lineHeight = 32.sp,
    )
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.L),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(72.dp))
        // The title is limited to one line, so a long book name is cut off instead of wrapping.
        Text(
            text = "$bookName $chapterNumber",
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = titleStyle,
        )
        Spacer(Modifier.height(10.dp))
        // A 96 by 1 dp spacer with a background serves as the divider line, drawn in the variant
        // color at 45% opacity.
        Spacer(
            Modifier
                .width(96.dp)
                .height(1.dp)
                .background(
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f),
                    RoundedCornerShape(1.dp),
                ),
        )
        Spacer(Modifier.height(44.dp))
        // A null, empty or whitespace-only heading is skipped together with its trailing gap, so
        // the column then ends after the 44 dp spacer.
        if (!sectionHeading.isNullOrBlank()) {
            // Filling the width lets Start alignment apply, instead of the column's centered
            // alignment.
            Text(
                text = sectionHeading,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(8.dp))
        }
    }
}
