/*
 * Two-valued choice, Free or Plan, held as the mode of ReaderResumeSession.
 */
package com.valneren.app.data.nav

enum class ReaderResumeMode {
    Free,
    Plan
}
