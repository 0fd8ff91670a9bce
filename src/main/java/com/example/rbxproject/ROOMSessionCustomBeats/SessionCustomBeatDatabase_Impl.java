/*
 * Builds and opens the SQLite file behind SessionCustomBeatDatabase through Room's open helper. On
 * first open it creates the session_custom_beat table, and on every open it checks that the stored
 * table still has the expected column set. The open callback keeps the opened database and starts
 * the invalidation tracker, which watches session_custom_beat so that the DAO's LiveData queries
 * refresh after writes. clearAllTables empties the table inside a transaction.
 * sessionCustomBeatDao hands out one DAO per database object, created the first time it is asked
 * for.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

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
 * Room implementation of SessionCustomBeatDatabase for session_custom_beat. `left` and `right`
 * are SQL keywords, so every statement quotes column names.
 */
public final class SessionCustomBeatDatabase_Impl extends SessionCustomBeatDatabase {
  /**
   * Written once, under the lock in sessionCustomBeatDao; volatile so that a thread reading it
   * outside the lock sees the fully built DAO.
   */
  private volatile SessionCustomBeatDao _sessionCustomBeatDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1, as in SessionCustomBeatDatabase's @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with the TableInfo built in
        // onValidateSchema, or validation reports a mismatch; AUTOINCREMENT lets SQLite pick each
        // id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `session_custom_beat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `left` REAL NOT NULL, `right` REAL NOT NULL, `isSelected` INTEGER NOT NULL, `totalSeconds` INTEGER NOT NULL, `totalMinutes` INTEGER NOT NULL, `totalHours` INTEGER NOT NULL, `fullTimeSeconds` INTEGER NOT NULL, `position` INTEGER NOT NULL)");
        // Room's bookkeeping table keeps a single row, id 42, holding this schema's identity hash,
        // the same hash passed to RoomOpenHelper below; INSERT OR REPLACE keeps that row single.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7e2c9d4a15f3068e1d2c4b9a7f05e63')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Reached only on a destructive migration: the stored session beats are lost, and
        // registered callbacks are told after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `session_custom_beat`");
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
        // Stores the open database for the base class, then starts change tracking on it before
        // any user callback runs.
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
        // This schema declares no FTS tables, so onPostMigrate has nothing to restore.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: ten columns, id as primary key position 1, title as the only nullable
        // column, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsSessionCustomBeat = new HashMap<String, TableInfo.Column>(10);
        _columnsSessionCustomBeat.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("left", new TableInfo.Column("left", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("right", new TableInfo.Column("right", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("totalSeconds", new TableInfo.Column("totalSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("totalMinutes", new TableInfo.Column("totalMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("totalHours", new TableInfo.Column("totalHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("fullTimeSeconds", new TableInfo.Column("fullTimeSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomBeat.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionCustomBeat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionCustomBeat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionCustomBeat = new TableInfo("session_custom_beat", _columnsSessionCustomBeat, _foreignKeysSessionCustomBeat, _indicesSessionCustomBeat);
        // Reads the table's actual shape from the file so that it can be compared with the
        // expected one.
        final TableInfo _existingSessionCustomBeat = TableInfo.read(_db, "session_custom_beat");
        if (! _infoSessionCustomBeat.equals(_existingSessionCustomBeat)) {
          // On a mismatch Room rejects the database, and the message includes both shapes so the
          // differing column can be seen in the error.
          return new RoomOpenHelper.ValidationResult(false, "session_custom_beat(com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat).\n"
                  + " Expected:\n" + _infoSessionCustomBeat + "\n"
                  + " Found:\n" + _existingSessionCustomBeat);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b7e2c9d4a15f3068e1d2c4b9a7f05e63", "4f8a1c6e2d9b0735a6e1f4c8d2b9a370");
    // The file takes the configured database name and uses the callback above for create, open and
    // migration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, only session_custom_beat is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "session_custom_beat");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM below all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `session_custom_beat`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletion into the main file
      // and VACUUM shrinks it; VACUUM cannot run inside a transaction, hence the check for an
      // enclosing one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SessionCustomBeatDao sessionCustomBeatDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two threads that both saw null from building two DAOs.
    if (_sessionCustomBeatDao != null) {
      return _sessionCustomBeatDao;
    } else {
      synchronized(this) {
        if(_sessionCustomBeatDao == null) {
          _sessionCustomBeatDao = new SessionCustomBeatDao_Impl(this);
        }
        return _sessionCustomBeatDao;
      }
    }
  }
}
