package com.valneren.app.data.pastor

// Chat type constants
const val PASTOR_CHAT_TYPE_BIBLE_STUDY = "BIBLE_STUDY"
/**
 * Both values are stored in pastor_chats.type, so changing one orphans existing rows.
 */
const val PASTOR_CHAT_TYPE_FREE = "FREE"
