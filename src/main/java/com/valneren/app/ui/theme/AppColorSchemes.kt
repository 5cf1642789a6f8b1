/*
 * Maps each resolved theme mode to a fixed Material 3 color scheme. forMode is the only public
 * entry point, and it hands off to one private builder per mode. Each call builds a new
 * ColorScheme from hard-coded colors. Light and sepia start from the library's light baseline and
 * dark from its dark baseline, so any role not set here keeps that baseline's default.
 */
package com.valneren.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Fixed Material 3 color schemes, one per [AppThemeMode].
 */
object AppColorSchemes {

    /**
     * The when covers every enum value with no else branch, so a new AppThemeMode value will not
     * compile until it is given a scheme here.
     */
    fun forMode(mode: AppThemeMode): ColorScheme = when (mode) {
        AppThemeMode.Light -> light()
        AppThemeMode.Dark -> dark()
        AppThemeMode.Sepia -> sepia()
    }

    /**
     * Sets twenty roles; roles left out, such as the error colors, keep the lightColorScheme
     * defaults.
     */
    private fun light(): ColorScheme = lightColorScheme(
        primary = Color(0xFFB23A2F),
        onPrimary = Color.White,
        primaryContainer = Color(0xFFEFCFCB),
        onPrimaryContainer = Color(0xFF3E120E),
        secondary = Color(0xFF6B4E2E),
        onSecondary = Color.White,
        secondaryContainer = Color(0xFFE9DDCB),
        onSecondaryContainer = Color(0xFF24180A),
        tertiary = Color(0xFFD4AF37),
        onTertiary = Color(0xFF1F2937),
        tertiaryContainer = Color(0xFFF4E4AE),
        onTertiaryContainer = Color(0xFF3C2D04),
        background = Color(0xFFFAF7F0),
        onBackground = Color(0xFF1F2937),
        surface = Color(0xFFFFFDF8),
        onSurface = Color(0xFF1F2937),
        surfaceVariant = Color(0xFFF1E8D6),
        onSurfaceVariant = Color(0xFF3A2F20),
        outline = Color(0xFFC8BBA3),
        outlineVariant = Color(0xFFE1D7C4),
    )

    /**
     * Sets the same twenty roles as the light scheme, but any role it leaves out takes the
     * darkColorScheme default instead.
     */
    private fun dark(): ColorScheme = darkColorScheme(
        primary = Color(0xFFE0665C),
        onPrimary = Color(0xFF1B0B0A),
        primaryContainer = Color(0xFF5E1D17),
        onPrimaryContainer = Color(0xFFFFDAD6),
        secondary = Color(0xFFE0C15A),
        onSecondary = Color(0xFF15100A),
        secondaryContainer = Color(0xFF3F3213),
        onSecondaryContainer = Color(0xFFFDEBB1),
        tertiary = Color(0xFF7FB3FF),
        onTertiary = Color(0xFF071426),
        tertiaryContainer = Color(0xFF16345B),
        onTertiaryContainer = Color(0xFFD6E4FF),
        background = Color(0xFF0F172A),
        onBackground = Color(0xFFE6EAF2),
        surface = Color(0xFF111C33),
        onSurface = Color(0xFFE6EAF2),
        surfaceVariant = Color(0xFF1B2A4A),
        onSurfaceVariant = Color(0xFFC7D1E6),
        outline = Color(0xFF3B4B6B),
        outlineVariant = Color(0xFF263553),
    )

    /**
     * Uses the light baseline, so unset roles get light defaults. Its primary is the light
     * scheme's secondary and its tertiary is the light scheme's primary, so the two accents trade
     * places.
     */
    private fun sepia(): ColorScheme {
        // These locals let one value fill several roles, so those roles stay matched when a color
        // is edited.
        val paper = Color(0xFFF4ECD8)
        // Used for onBackground, onSurface and onSurfaceVariant, so text has one color on all
        // three paper tones.
        val goldenText = Color(0xFF2B2114)
        val paperContainer = Color(0xFFF7F0E1)
        val paperHigh = Color(0xFFEADFC7)
        val outline = Color(0xFFB6A88A)
        val outlineVariant = Color(0xFFD7CBB2)
        return lightColorScheme(
            primary = Color(0xFF6B4E2E),
            onPrimary = Color.White,
            primaryContainer = Color(0xFFE5D4BC),
            onPrimaryContainer = Color(0xFF2A1C0D),
            secondary = Color(0xFF5A4632),
            onSecondary = Color.White,
            secondaryContainer = Color(0xFFE2D2BE),
            onSecondaryContainer = Color(0xFF271A0F),
            tertiary = Color(0xFFB23A2F),
            onTertiary = Color.White,
            tertiaryContainer = Color(0xFFF0CDC9),
            onTertiaryContainer = Color(0xFF3D120E),
            background = paper,
            onBackground = goldenText,
            surface = paperContainer,
            onSurface = goldenText,
            surfaceVariant = paperHigh,
            onSurfaceVariant = goldenText,
            outline = outline,
            outlineVariant = outlineVariant,
        )
    }
}
