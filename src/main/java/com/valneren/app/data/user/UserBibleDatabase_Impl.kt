/*
 * Implements the Room database for per-user Bible data (bookmarks, highlights, notes, recently
 * opened places, reading-plan progress and per-day completion) and for pastor chats with their
 * messages, all in one SQLite file. The open delegate carries the whole schema: it creates each
 * table and index, drops them, and checks a stored database against the expected layout table by
 * table when it is opened. The invalidation tracker, clearAllTables and dropAllTables all name the
 * same eight tables, so a new table has to be added to each of these lists and to createAllTables
 * and onValidateSchema. DAO objects are built lazily on first use and kept for the life of the
 * database instance.
 */
package com.valneren.app.data.user

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.valneren.app.`data`.pastor.PastorChatDao
import com.valneren.app.`data`.pastor.PastorChatDao_Impl
import kotlin.reflect.KClass

/**
 * Concrete database class whose overrides Room calls while building and opening the database; the
 * warning suppressions cover the casts and deprecated Room APIs used below.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UserBibleDatabase_Impl : UserBibleDatabase() {
  /**
   * Each DAO field uses Kotlin's default lazy, which is synchronized, so concurrent first calls to
   * an accessor still create only one DAO instance and every later call returns that same object.
   */
  private val _bookmarkDao: Lazy<BookmarkDao> = lazy {
    BookmarkDao_Impl(this)
  }

  private val _highlightDao: Lazy<HighlightDao> = lazy {
    HighlightDao_Impl(this)
  }

  /**
   * Passing this to each DAO constructor ties every DAO to this database instance and its
   * connections.
   */
  private val _noteDao: Lazy<NoteDao> = lazy {
    NoteDao_Impl(this)
  }

  private val _recentPlaceDao: Lazy<RecentPlaceDao> = lazy {
    RecentPlaceDao_Impl(this)
  }

  /**
   * The two reading-plan DAOs are separate objects over separate tables.
   */
  private val _readingPlanProgressDao: Lazy<ReadingPlanProgressDao> = lazy {
    ReadingPlanProgressDao_Impl(this)
  }

  private val _readingPlanDayCompletionDao: Lazy<ReadingPlanDayCompletionDao> = lazy {
    ReadingPlanDayCompletionDao_Impl(this)
  }

  /**
   * The pastor chat DAO comes from another package but is held and created in the same way, so its
   * tables share this database file, its transactions and its invalidation tracker.
   */
  private val _pastorChatDao: Lazy<PastorChatDao> = lazy {
    PastorChatDao_Impl(this)
  }

  /**
   * Room builds this delegate once and uses its callbacks to create, validate and open the schema;
   * the values passed to the constructor must change together with any change to the SQL below.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 5 and the two hash strings are handed to Room, and the first hash is the same
    // literal written into room_master_table at the end of createAllTables, so the two must stay
    // identical.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5, "c47bec04e0045cb87fd2d441f0c716f4", "581a0917f51e3bbefae55afef1de6779") {
      // Every statement uses IF NOT EXISTS, so running this on a file that already has some of the
      // tables skips those tables instead of failing.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`id` TEXT NOT NULL, `translationCode` TEXT NOT NULL, `bookCode` TEXT NOT NULL, `chapter` INTEGER NOT NULL, `startVerse` INTEGER NOT NULL, `endVerse` INTEGER NOT NULL, `createdAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The unique index allows one bookmark per translation, book, chapter and verse range; for
        // example, a second bookmark on chapter 3 verses 16 to 16 of the same book and translation
        // conflicts, while 16 to 17 is a separate row, and how a conflict is handled depends on
        // the DAO's insert.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bookmarks_translationCode_bookCode_chapter_startVerse_endVerse` ON `bookmarks` (`translationCode`, `bookCode`, `chapter`, `startVerse`, `endVerse`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `highlights` (`id` TEXT NOT NULL, `translationCode` TEXT NOT NULL, `bookCode` TEXT NOT NULL, `chapter` INTEGER NOT NULL, `startVerse` INTEGER NOT NULL, `endVerse` INTEGER NOT NULL, `colorKey` TEXT NOT NULL, `createdAtEpochMs` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Highlights follow the same uniqueness rule as bookmarks, so one range holds only one
        // highlight row, whose colorKey and updatedAtEpochMs can change.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_highlights_translationCode_bookCode_chapter_startVerse_endVerse` ON `highlights` (`translationCode`, `bookCode`, `chapter`, `startVerse`, `endVerse`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`id` TEXT NOT NULL, `translationCode` TEXT NOT NULL, `bookCode` TEXT NOT NULL, `chapter` INTEGER NOT NULL, `startVerse` INTEGER NOT NULL, `endVerse` INTEGER NOT NULL, `text` TEXT NOT NULL, `createdAtEpochMs` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Notes are likewise limited to one per exact verse range per translation.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notes_translationCode_bookCode_chapter_startVerse_endVerse` ON `notes` (`translationCode`, `bookCode`, `chapter`, `startVerse`, `endVerse`)")
        // Unlike the other user tables, recent_places gets an autoincrementing integer id from
        // SQLite rather than a text id supplied by the caller.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recent_places` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `translationCode` TEXT NOT NULL, `bookCode` TEXT NOT NULL, `chapter` INTEGER NOT NULL, `verse` INTEGER NOT NULL, `openedAtEpochMs` INTEGER NOT NULL, `source` TEXT NOT NULL)")
        // This non-unique index covers queries that pick one translation's recent places and order
        // them by openedAtEpochMs.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recent_places_translationCode_openedAtEpochMs` ON `recent_places` (`translationCode`, `openedAtEpochMs`)")
        // The unique index keeps one row per translation, book, chapter and verse, so opening the
        // same verse again conflicts with the existing row instead of adding a duplicate.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_places_translationCode_bookCode_chapter_verse` ON `recent_places` (`translationCode`, `bookCode`, `chapter`, `verse`)")
        // The composite primary key gives one progress row per translation and plan; booleans such
        // as isActive and reminderEnabled are stored as INTEGER columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reading_plan_progress` (`translationCode` TEXT NOT NULL, `planId` TEXT NOT NULL, `startedAtEpochMs` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `reminderEnabled` INTEGER NOT NULL, `reminderTimeMinutes` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`translationCode`, `planId`))")
        // These two indexes cover looking up a translation's active plans and its most recently
        // updated plans.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reading_plan_progress_translationCode_isActive` ON `reading_plan_progress` (`translationCode`, `isActive`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reading_plan_progress_translationCode_updatedAtEpochMs` ON `reading_plan_progress` (`translationCode`, `updatedAtEpochMs`)")
        // The three-column primary key records each day of a plan at most once per translation;
        // marking day 4 of the same plan and translation complete a second time collides with the
        // first row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reading_plan_day_completion` (`translationCode` TEXT NOT NULL, `planId` TEXT NOT NULL, `dayIndex` INTEGER NOT NULL, `completedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`translationCode`, `planId`, `dayIndex`))")
        // This index matches the leading two columns of the primary key.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reading_plan_day_completion_translationCode_planId` ON `reading_plan_day_completion` (`translationCode`, `planId`)")
        // launchContextJson is the only nullable column in pastor_chats; every other column is NOT
        // NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pastor_chats` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `launchContextJson` TEXT, `createdAtMs` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_pastor_chats_updated_at` ON `pastor_chats` (`updatedAtMs`)")
        // Messages refer to their chat only through chatId, with no foreign key declared, and
        // llmMetaJson is nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pastor_chat_messages` (`id` TEXT NOT NULL, `chatId` TEXT NOT NULL, `role` TEXT NOT NULL, `text` TEXT NOT NULL, `createdAtMs` INTEGER NOT NULL, `llmMetaJson` TEXT, PRIMARY KEY(`id`))")
        // The index on chatId serves lookups of all messages that belong to one chat.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_pastor_chat_messages_chat_id` ON `pastor_chat_messages` (`chatId`)")
        // Room keeps its identity hash in this table; the fixed id with INSERT OR REPLACE means
        // the table holds one row whose hash is overwritten rather than appended.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c47bec04e0045cb87fd2d441f0c716f4')")
      }

      // Drops the eight entity tables but leaves room_master_table; the order does not matter
      // because no table declares a foreign key.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `bookmarks`")
        connection.execSQL("DROP TABLE IF EXISTS `highlights`")
        connection.execSQL("DROP TABLE IF EXISTS `notes`")
        connection.execSQL("DROP TABLE IF EXISTS `recent_places`")
        connection.execSQL("DROP TABLE IF EXISTS `reading_plan_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `reading_plan_day_completion`")
        connection.execSQL("DROP TABLE IF EXISTS `pastor_chats`")
        connection.execSQL("DROP TABLE IF EXISTS `pastor_chat_messages`")
      }

      // Nothing extra runs after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts the invalidation tracker on each opened connection so that observers of the tracked
      // tables receive change notifications.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration so that triggers Room installs for full-text tables cannot
      // interfere with the migration's statements.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No work is needed after a migration finishes.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Compares the expected layout of each table with what the file holds, in a fixed order; the
      // first mismatch returns a failed result at once, so tables later in the list are not
      // checked in that call.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsBookmarks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, SQL type, not-null flag, position in the primary key (0
        // when not part of it), default value and origin; here id is the first and only key
        // column.
        _columnsBookmarks.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("translationCode", TableInfo.Column("translationCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("bookCode", TableInfo.Column("bookCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("chapter", TableInfo.Column("chapter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("startVerse", TableInfo.Column("startVerse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("endVerse", TableInfo.Column("endVerse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarks.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty foreign-key set states that the stored table must have no foreign keys for
        // validation to pass.
        val _foreignKeysBookmarks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBookmarks: MutableSet<TableInfo.Index> = mutableSetOf()
        // The Index arguments are name, uniqueness, column list and sort order per column; the
        // name, flag and columns must match the CREATE UNIQUE INDEX statement above exactly.
        _indicesBookmarks.add(TableInfo.Index("index_bookmarks_translationCode_bookCode_chapter_startVerse_endVerse", true, listOf("translationCode", "bookCode", "chapter", "startVerse", "endVerse"), listOf("ASC", "ASC", "ASC", "ASC", "ASC")))
        val _infoBookmarks: TableInfo = TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks)
        // read takes the live table's columns, foreign keys and indexes from the connection,
        // giving a value that can be compared with the expected TableInfo.
        val _existingBookmarks: TableInfo = read(connection, "bookmarks")
        // Equality covers the table name, columns, foreign keys and indexes, so an extra index or
        // a changed nullability in the file is enough to fail.
        if (!_infoBookmarks.equals(_existingBookmarks)) {
          // The failure message names the table and entity class and prints both the expected and
          // the found layouts one after the other, which is what appears when the schema check
          // fails.
          return RoomOpenDelegate.ValidationResult(false, """
              |bookmarks(com.valneren.app.data.user.BookmarkEntity).
              | Expected:
              |""".trimMargin() + _infoBookmarks + """
              |
              | Found:
              |""".trimMargin() + _existingBookmarks)
        }
        // Highlights are checked the same way, with the extra colorKey and updatedAtEpochMs
        // columns.
        val _columnsHighlights: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHighlights.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHighlights.put("translationCode", TableInfo.Column("translationCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHighlights.put("bookCode", TableInfo.Column("bookCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHighlights.put("chapter", TableInfo.Column("chapter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHighlights.put("startVerse", TableInfo.Column("startVerse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHighlights.put("endVerse", TableInfo.Column("endVerse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHighlights.put("colorKey", TableInfo.Column("colorKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHighlights.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHighlights.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHighlights: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHighlights: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesHighlights.add(TableInfo.Index("index_highlights_translationCode_bookCode_chapter_startVerse_endVerse", true, listOf("translationCode", "bookCode", "chapter", "startVerse", "endVerse"), listOf("ASC", "ASC", "ASC", "ASC", "ASC")))
        val _infoHighlights: TableInfo = TableInfo("highlights", _columnsHighlights, _foreignKeysHighlights, _indicesHighlights)
        val _existingHighlights: TableInfo = read(connection, "highlights")
        if (!_infoHighlights.equals(_existingHighlights)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |highlights(com.valneren.app.data.user.HighlightEntity).
              | Expected:
              |""".trimMargin() + _infoHighlights + """
              |
              | Found:
              |""".trimMargin() + _existingHighlights)
        }
        // Notes repeat the highlights layout with text in place of colorKey.
        val _columnsNotes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("translationCode", TableInfo.Column("translationCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("bookCode", TableInfo.Column("bookCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("chapter", TableInfo.Column("chapter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("startVerse", TableInfo.Column("startVerse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("endVerse", TableInfo.Column("endVerse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNotes.add(TableInfo.Index("index_notes_translationCode_bookCode_chapter_startVerse_endVerse", true, listOf("translationCode", "bookCode", "chapter", "startVerse", "endVerse"), listOf("ASC", "ASC", "ASC", "ASC", "ASC")))
        val _infoNotes: TableInfo = TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes)
        val _existingNotes: TableInfo = read(connection, "notes")
        if (!_infoNotes.equals(_existingNotes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notes(com.valneren.app.data.user.NoteEntity).
              | Expected:
              |""".trimMargin() + _infoNotes + """
              |
              | Found:
              |""".trimMargin() + _existingNotes)
        }
        val _columnsRecentPlaces: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The id column is expected as a plain INTEGER primary key; the AUTOINCREMENT keyword from
        // the CREATE statement is not part of this comparison.
        _columnsRecentPlaces.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentPlaces.put("translationCode", TableInfo.Column("translationCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentPlaces.put("bookCode", TableInfo.Column("bookCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentPlaces.put("chapter", TableInfo.Column("chapter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentPlaces.put("verse", TableInfo.Column("verse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentPlaces.put("openedAtEpochMs", TableInfo.Column("openedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentPlaces.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecentPlaces: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecentPlaces: MutableSet<TableInfo.Index> = mutableSetOf()
        // recent_places must have both indexes, one non-unique and one unique, and a missing or
        // extra one fails validation.
        _indicesRecentPlaces.add(TableInfo.Index("index_recent_places_translationCode_openedAtEpochMs", false, listOf("translationCode", "openedAtEpochMs"), listOf("ASC", "ASC")))
        _indicesRecentPlaces.add(TableInfo.Index("index_recent_places_translationCode_bookCode_chapter_verse", true, listOf("translationCode", "bookCode", "chapter", "verse"), listOf("ASC", "ASC", "ASC", "ASC")))
        val _infoRecentPlaces: TableInfo = TableInfo("recent_places", _columnsRecentPlaces, _foreignKeysRecentPlaces, _indicesRecentPlaces)
        val _existingRecentPlaces: TableInfo = read(connection, "recent_places")
        if (!_infoRecentPlaces.equals(_existingRecentPlaces)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |recent_places(com.valneren.app.data.user.RecentPlaceEntity).
              | Expected:
              |""".trimMargin() + _infoRecentPlaces + """
              |
              | Found:
              |""".trimMargin() + _existingRecentPlaces)
        }
        val _columnsReadingPlanProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Positions 1 and 2 give translationCode then planId as the composite key, matching the
        // PRIMARY KEY column order in createAllTables.
        _columnsReadingPlanProgress.put("translationCode", TableInfo.Column("translationCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingPlanProgress.put("planId", TableInfo.Column("planId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingPlanProgress.put("startedAtEpochMs", TableInfo.Column("startedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingPlanProgress.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingPlanProgress.put("reminderEnabled", TableInfo.Column("reminderEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingPlanProgress.put("reminderTimeMinutes", TableInfo.Column("reminderTimeMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingPlanProgress.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadingPlanProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadingPlanProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both reading-plan-progress indexes are expected to be non-unique.
        _indicesReadingPlanProgress.add(TableInfo.Index("index_reading_plan_progress_translationCode_isActive", false, listOf("translationCode", "isActive"), listOf("ASC", "ASC")))
        _indicesReadingPlanProgress.add(TableInfo.Index("index_reading_plan_progress_translationCode_updatedAtEpochMs", false, listOf("translationCode", "updatedAtEpochMs"), listOf("ASC", "ASC")))
        val _infoReadingPlanProgress: TableInfo = TableInfo("reading_plan_progress", _columnsReadingPlanProgress, _foreignKeysReadingPlanProgress, _indicesReadingPlanProgress)
        val _existingReadingPlanProgress: TableInfo = read(connection, "reading_plan_progress")
        if (!_infoReadingPlanProgress.equals(_existingReadingPlanProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reading_plan_progress(com.valneren.app.data.user.ReadingPlanProgressEntity).
              | Expected:
              |""".trimMargin() + _infoReadingPlanProgress + """
              |
              | Found:
              |""".trimMargin() + _existingReadingPlanProgress)
        }
        val _columnsReadingPlanDayCompletion: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReadingPlanDayCompletion.put("translationCode", TableInfo.Column("translationCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingPlanDayCompletion.put("planId", TableInfo.Column("planId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        // dayIndex is the third key column, after translationCode and planId.
        _columnsReadingPlanDayCompletion.put("dayIndex", TableInfo.Column("dayIndex", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadingPlanDayCompletion.put("completedAtEpochMs", TableInfo.Column("completedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadingPlanDayCompletion: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadingPlanDayCompletion: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index over translationCode and planId is checked separately even though those
        // columns lead the primary key.
        _indicesReadingPlanDayCompletion.add(TableInfo.Index("index_reading_plan_day_completion_translationCode_planId", false, listOf("translationCode", "planId"), listOf("ASC", "ASC")))
        val _infoReadingPlanDayCompletion: TableInfo = TableInfo("reading_plan_day_completion", _columnsReadingPlanDayCompletion, _foreignKeysReadingPlanDayCompletion, _indicesReadingPlanDayCompletion)
        val _existingReadingPlanDayCompletion: TableInfo = read(connection, "reading_plan_day_completion")
        if (!_infoReadingPlanDayCompletion.equals(_existingReadingPlanDayCompletion)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reading_plan_day_completion(com.valneren.app.data.user.ReadingPlanDayCompletionEntity).
              | Expected:
              |""".trimMargin() + _infoReadingPlanDayCompletion + """
              |
              | Found:
              |""".trimMargin() + _existingReadingPlanDayCompletion)
        }
        val _columnsPastorChats: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPastorChats.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPastorChats.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPastorChats.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The false not-null flag must match the nullable launchContextJson column; making it NOT
        // NULL in the SQL without changing this flag would fail validation.
        _columnsPastorChats.put("launchContextJson", TableInfo.Column("launchContextJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPastorChats.put("createdAtMs", TableInfo.Column("createdAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPastorChats.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPastorChats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPastorChats: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index name here does not follow the index_table_columns pattern of the user tables,
        // so it must be copied exactly as written in createAllTables.
        _indicesPastorChats.add(TableInfo.Index("idx_pastor_chats_updated_at", false, listOf("updatedAtMs"), listOf("ASC")))
        val _infoPastorChats: TableInfo = TableInfo("pastor_chats", _columnsPastorChats, _foreignKeysPastorChats, _indicesPastorChats)
        val _existingPastorChats: TableInfo = read(connection, "pastor_chats")
        if (!_infoPastorChats.equals(_existingPastorChats)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pastor_chats(com.valneren.app.data.pastor.PastorChatEntity).
              | Expected:
              |""".trimMargin() + _infoPastorChats + """
              |
              | Found:
              |""".trimMargin() + _existingPastorChats)
        }
        val _columnsPastorChatMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPastorChatMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPastorChatMessages.put("chatId", TableInfo.Column("chatId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPastorChatMessages.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPastorChatMessages.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPastorChatMessages.put("createdAtMs", TableInfo.Column("createdAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // llmMetaJson is expected to be nullable, matching its CREATE statement.
        _columnsPastorChatMessages.put("llmMetaJson", TableInfo.Column("llmMetaJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPastorChatMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPastorChatMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        // Validation expects exactly one non-unique index on chatId and no foreign key from chatId
        // to pastor_chats.
        _indicesPastorChatMessages.add(TableInfo.Index("idx_pastor_chat_messages_chat_id", false, listOf("chatId"), listOf("ASC")))
        val _infoPastorChatMessages: TableInfo = TableInfo("pastor_chat_messages", _columnsPastorChatMessages, _foreignKeysPastorChatMessages, _indicesPastorChatMessages)
        val _existingPastorChatMessages: TableInfo = read(connection, "pastor_chat_messages")
        if (!_infoPastorChatMessages.equals(_existingPastorChatMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pastor_chat_messages(com.valneren.app.data.pastor.PastorChatMessageEntity).
              | Expected:
              |""".trimMargin() + _infoPastorChatMessages + """
              |
              | Found:
              |""".trimMargin() + _existingPastorChatMessages)
        }
        // Reached only when all eight tables matched; a null message means success.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps are empty because the schema has no full-text shadow tables and no views, so
   * observers are notified only about the eight listed base tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookmarks", "highlights", "notes", "recent_places", "reading_plan_progress", "reading_plan_day_completion", "pastor_chats", "pastor_chat_messages")
  }

  /**
   * Removes all rows from the eight tables in one call while leaving the tables, indexes and
   * identity row in place.
   */
  public override fun clearAllTables() {
    super.performClear(false, "bookmarks", "highlights", "notes", "recent_places", "reading_plan_progress", "reading_plan_day_completion", "pastor_chats", "pastor_chat_messages")
  }

  /**
   * Maps each DAO interface to the type converters its implementation reports, so Room can check
   * that those converters were supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(BookmarkDao::class, BookmarkDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HighlightDao::class, HighlightDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NoteDao::class, NoteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecentPlaceDao::class, RecentPlaceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReadingPlanProgressDao::class, ReadingPlanProgressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReadingPlanDayCompletionDao::class, ReadingPlanDayCompletionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PastorChatDao::class, PastorChatDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The schema declares no auto-migration specs, so an empty set is returned.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations are produced; an empty list is returned whatever specs are passed in,
   * so any upgrade path to version 5 has to come from migrations added to the database builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily created instance, so repeated calls hand out the same DAO.
   */
  public override fun bookmarkDao(): BookmarkDao = _bookmarkDao.value

  public override fun highlightDao(): HighlightDao = _highlightDao.value

  public override fun noteDao(): NoteDao = _noteDao.value

  public override fun recentPlaceDao(): RecentPlaceDao = _recentPlaceDao.value

  public override fun readingPlanProgressDao(): ReadingPlanProgressDao = _readingPlanProgressDao.value

  public override fun readingPlanDayCompletionDao(): ReadingPlanDayCompletionDao =
      _readingPlanDayCompletionDao.value

  /**
   * The pastor chat DAO is served from this database even though its interface lives in another
   * package.
   */
  public override fun pastorChatDao(): PastorChatDao = _pastorChatDao.value
}
