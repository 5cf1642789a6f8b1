package com.valneren.app.data.pastor

/**
 * Maximum number of pastor chats kept in storage.
 */
const val PASTOR_CHATS_STORAGE_LIMIT = 50
