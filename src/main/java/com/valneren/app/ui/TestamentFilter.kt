package com.valneren.app.ui

/**
 * Global testament filter. Three states:
 * - Old: OT only.
 * - New: NT only.
 * - All: no filter.
 */
enum class TestamentFilter { Old, New, All }
