/*
 * Implements BeatDatabase for Room. createOpenHelper supplies the callbacks that build, drop and
 * check beats_table when SQLite opens the file. createInvalidationTracker names the table whose
 * changes refresh LiveData queries, and beatDao hands out one BeatDao_Impl per database. On open,
 * Room compares the identity hash stored in the file with the one passed here, then calls
 * onValidateSchema, and opening fails if either check fails. clearAllTables empties the table in a
 * transaction and then compacts the file.
 */
package com.example.rbxproject.ROOMnormal;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of BeatDatabase; it creates, opens, validates and clears beats_table.
 */
public final class BeatDatabase_Impl extends BeatDatabase {
  /**
   * Written once under the lock in beatDao; volatile, so a thread that sees it non-null also sees
   * a fully built BeatDao_Impl.
   */
  private volatile BeatDao _beatDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1, as in BeatDatabase's @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the file has no database yet; the column names, types and NOT NULL flags
        // must match onValidateSchema and the Beat entity, or validation fails on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `beats_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `identity` INTEGER NOT NULL, `category` TEXT, `carrier` REAL NOT NULL, `beat` REAL NOT NULL, `isLocked` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table stores the same identity hash that is passed to
        // RoomOpenHelper below, so a later open of this file passes the hash check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c1a7e6f0b2d48e5a9f4c2d7b8e16a05')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Reached on a version change with no migration, because BeatDatabase enables the
        // destructive fallback; createAllTables then builds the table again, empty, and registered
        // callbacks are told of the wipe.
        _db.execSQL("DROP TABLE IF EXISTS `beats_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the invalidation tracker starts and before the user callbacks run, so both
        // already see an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any Room FTS sync triggers before a migration; beats_table itself declares none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBeatsTable = new HashMap<String, TableInfo.Column>(8);
        // Only id is a primary key, at position 1; the other columns have position 0, and notNull
        // is true exactly for those declared NOT NULL in createAllTables.
        _columnsBeatsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatsTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatsTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatsTable.put("identity", new TableInfo.Column("identity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatsTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatsTable.put("carrier", new TableInfo.Column("carrier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatsTable.put("beat", new TableInfo.Column("beat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatsTable.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBeatsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBeatsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBeatsTable = new TableInfo("beats_table", _columnsBeatsTable, _foreignKeysBeatsTable, _indicesBeatsTable);
        // Reads the table as it really is in the file; equals compares columns, foreign keys and
        // indices, so even one changed type, such as carrier going from REAL to INTEGER, fails the
        // check.
        final TableInfo _existingBeatsTable = TableInfo.read(_db, "beats_table");
        if (! _infoBeatsTable.equals(_existingBeatsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "beats_table(com.example.rbxproject.ROOMnormal.Beat).\n"
                  + " Expected:\n" + _infoBeatsTable + "\n"
                  + " Found:\n" + _existingBeatsTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3c1a7e6f0b2d48e5a9f4c2d7b8e16a05", "9e0d5b2c47a1f83e6c5d0a9b1f2e7c48");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder in BeatDatabase, which sets none, so Room's default
    // SQLite helper is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only beats_table is watched; with no shadow tables or views, a write to it is what makes
    // getAllBeats deliver a new list.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "beats_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, and BeatDatabase's
    // builder does not allow them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `beats_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends whether or not the delete succeeded. The
      // checkpoint moves write-ahead log pages into the main file, and then VACUUM, which SQLite
      // refuses inside a transaction, shrinks the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BeatDao beatDao() {
    // Double-checked: the unlocked read serves every call after the first, and the second check
    // under the lock stops two threads from each building a BeatDao_Impl.
    if (_beatDao != null) {
      return _beatDao;
    } else {
      synchronized(this) {
        if(_beatDao == null) {
          _beatDao = new BeatDao_Impl(this);
        }
        return _beatDao;
      }
    }
  }
}
