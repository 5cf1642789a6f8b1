/*
 * Defines the Room database that stores the user's bookmarks, highlights, notes, recent places,
 * reading plan state and pastor chats, and hands out one shared instance. A device file at an
 * older schema reaches version 5 by running the migrations as a chain, 1→2, 2→3, 3→4 and 4→5, each
 * creating tables and indexes or adding a column. getInstance builds the database once under a
 * lock, and every DAO is then obtained from that single object.
 */
package com.valneren.app.data.user

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.valneren.app.data.pastor.PastorChatDao
import com.valneren.app.data.pastor.PastorChatEntity
import com.valneren.app.data.pastor.PastorChatMessageEntity

/**
 * Raising version needs a matching Migration passed to addMigrations in getInstance; without one,
 * Room fails when it opens an existing file, because no destructive fallback is set.
 */
@Database(
    entities = [
        BookmarkEntity::class,
        HighlightEntity::class,
        NoteEntity::class,
        RecentPlaceEntity::class,
        ReadingPlanProgressEntity::class,
        ReadingPlanDayCompletionEntity::class,
        PastorChatEntity::class,
        PastorChatMessageEntity::class
    ],
    version = 5,
    exportSchema = false
)
abstract class UserBibleDatabase : RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun highlightDao(): HighlightDao
    abstract fun noteDao(): NoteDao
    abstract fun recentPlaceDao(): RecentPlaceDao
    abstract fun readingPlanProgressDao(): ReadingPlanProgressDao
    abstract fun readingPlanDayCompletionDao(): ReadingPlanDayCompletionDao
    abstract fun pastorChatDao(): PastorChatDao

    companion object {
        /**
         * Name of the file on the device; changing it would open a new empty database rather than
         * the existing user data.
         */
        private const val DB_NAME = "user_bible.db"
        /**
         * The created table and indexes must match what Room derives from RecentPlaceEntity,
         * including the index_<table>_<columns> names, or Room's schema check after migrating
         * fails; the source column is not here because 3→4 adds it.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS recent_places (\n" +
                        "    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    translationCode TEXT NOT NULL,\n" +
                        "    bookCode TEXT NOT NULL,\n" +
                        "    chapter INTEGER NOT NULL,\n" +
                        "    verse INTEGER NOT NULL,\n" +
                        "    openedAtEpochMs INTEGER NOT NULL\n" +
                        ")"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_recent_places_translationCode_openedAtEpochMs\n" +
                        "ON recent_places(translationCode, openedAtEpochMs)"
                )
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS index_recent_places_translationCode_bookCode_chapter_verse\n" +
                        "ON recent_places(translationCode, bookCode, chapter, verse)"
                )
            }
        }
        /**
         * Creates both reading plan tables in one step; Boolean fields such as isActive and
         * reminderEnabled are stored as INTEGER, as Room maps them.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS reading_plan_progress (\n" +
                        "    translationCode TEXT NOT NULL,\n" +
                        "    planId TEXT NOT NULL,\n" +
                        "    startedAtEpochMs INTEGER NOT NULL,\n" +
                        "    isActive INTEGER NOT NULL,\n" +
                        "    reminderEnabled INTEGER NOT NULL,\n" +
                        "    reminderTimeMinutes INTEGER NOT NULL,\n" +
                        "    updatedAtEpochMs INTEGER NOT NULL,\n" +
                        "    PRIMARY KEY(translationCode, planId)\n" +
                        ")"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_reading_plan_progress_translationCode_isActive\n" +
                        "ON reading_plan_progress(translationCode, isActive)"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_reading_plan_progress_translationCode_updatedAtEpochMs\n" +
                        "ON reading_plan_progress(translationCode, updatedAtEpochMs)"
                )
                // The key on translation, plan and dayIndex means each day of a plan is recorded
                // at most once per translation.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS reading_plan_day_completion (\n" +
                        "    translationCode TEXT NOT NULL,\n" +
                        "    planId TEXT NOT NULL,\n" +
                        "    dayIndex INTEGER NOT NULL,\n" +
                        "    completedAtEpochMs INTEGER NOT NULL,\n" +
                        "    PRIMARY KEY(translationCode, planId, dayIndex)\n" +
                        ")"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_reading_plan_day_completion_translationCode_planId\n" +
                        "ON reading_plan_day_completion(translationCode, planId)"
                )
            }
        }
        /**
         * SQLite cannot add a NOT NULL column without a default, so the DEFAULT is required, and
         * every row that existed before gets 'unknown' as its source.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE recent_places\n" +
                        "ADD COLUMN source TEXT NOT NULL DEFAULT 'unknown'"
                )
            }
        }
        /**
         * Adds the chat tables; launchContextJson and llmMetaJson are the only nullable columns,
         * and messages are tied to a chat only through the indexed chatId.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS pastor_chats (\n" +
                        "    id TEXT PRIMARY KEY NOT NULL,\n" +
                        "    title TEXT NOT NULL,\n" +
                        "    type TEXT NOT NULL,\n" +
                        "    launchContextJson TEXT,\n" +
                        "    createdAtMs INTEGER NOT NULL,\n" +
                        "    updatedAtMs INTEGER NOT NULL\n" +
                        ")"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS idx_pastor_chats_updated_at\n" +
                        "ON pastor_chats(updatedAtMs)"
                )
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS pastor_chat_messages (\n" +
                        "    id TEXT PRIMARY KEY NOT NULL,\n" +
                        "    chatId TEXT NOT NULL,\n" +
                        "    role TEXT NOT NULL,\n" +
                        "    text TEXT NOT NULL,\n" +
                        "    createdAtMs INTEGER NOT NULL,\n" +
                        "    llmMetaJson TEXT\n" +
                        ")"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS idx_pastor_chat_messages_chat_id\n" +
                        "ON pastor_chat_messages(chatId)"
                )
            }
        }

        /**
         * Volatile makes a finished instance visible to threads that read it outside the
         * synchronized block.
         */
        @Volatile
        private var instance: UserBibleDatabase? = null

        /**
         * Double-checked locking: the first check skips the lock once built, and the second stops
         * two threads that both saw null from building twice. applicationContext keeps the
         * singleton from holding an Activity. For example, a version 2 file runs 2→3, 3→4 and 4→5
         * in that order on open.
         */
        fun getInstance(context: Context): UserBibleDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    UserBibleDatabase::class.java,
                    DB_NAME
                )
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                    .build()
                    .also { instance = it }
            }
        }
    }
}
