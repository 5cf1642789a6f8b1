/*
 * Pairs a resume mode with optional plan context, which defaults to null when omitted.
 */
package com.valneren.app.data.nav

data class ReaderResumeSession(
    val mode: ReaderResumeMode,
    val plan: PlanResumeContext? = null
)
