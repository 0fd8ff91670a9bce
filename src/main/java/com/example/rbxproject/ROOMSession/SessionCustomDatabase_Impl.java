/*
 * Builds and checks the SQLite schema for one table, session_custom_table, and hands out one
 * shared DAO. createOpenHelper wires a RoomOpenHelper delegate that creates the tables on first
 * open and checks the stored table against the expected columns on later opens. The delegate also
 * passes create, open and destructive-migration events to any registered callbacks.
 * createInvalidationTracker names the table to watch so observers refresh after writes, and
 * clearAllTables empties that table and then compacts the file.
 */
package com.example.rbxproject.ROOMSession;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SessionCustomDatabase_Impl extends SessionCustomDatabase {
  /**
   * volatile so that a DAO published by one thread inside the synchronized block is seen fully
   * built by threads that read it on the unlocked fast path.
   */
  private volatile SessionCustomDao _sessionCustomDao;

  @Override
  public void clearAllTables() {
    // Calling this on the main thread throws here instead of blocking the UI during the delete and
    // VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `session_custom_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so the deletion is copied from the
      // write-ahead log into the main file before VACUUM reclaims space; being in finally, it runs
      // even if the delete threw.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only session_custom_table is tracked; the empty maps mean no shadow tables or views have to
    // be mapped back to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "session_custom_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version this delegate reports; a stored file with another version goes
    // through migration handling instead of a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `session_custom_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `sessionItems` TEXT, `description` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the same hash that is passed to RoomOpenHelper below; on each open the
        // stored value is compared with it to detect a file built from a different schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '084714510a2a32a68283b6b48c78ea1f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `session_custom_table`");
        // Callbacks are optional, so a null list means nobody is told about the destructive
        // migration.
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
        // The open handle is stored first, and the invalidation tracker is then set up against
        // that same handle before user callbacks see the database.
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
        // Drops the full-text-search sync triggers before migration steps run against the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSessionCustomTable = new HashMap<String, TableInfo.Column>(4);
        _columnsSessionCustomTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomTable.put("sessionItems", new TableInfo.Column("sessionItems", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionCustomTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionCustomTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionCustomTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionCustomTable = new TableInfo("session_custom_table", _columnsSessionCustomTable, _foreignKeysSessionCustomTable, _indicesSessionCustomTable);
        final TableInfo _existingSessionCustomTable = TableInfo.read(_db, "session_custom_table");
        // Column names, types, nullability and primary-key position must all match; any missing,
        // extra or changed column fails the open, and the message shows both shapes.
        if (!_infoSessionCustomTable.equals(_existingSessionCustomTable)) {
          return new RoomOpenHelper.ValidationResult(false, "session_custom_table(com.example.rbxproject.ROOMSession.SessionCustom).\n"
                  + " Expected:\n" + _infoSessionCustomTable + "\n"
                  + " Found:\n" + _existingSessionCustomTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "084714510a2a32a68283b6b48c78ea1f", "e8e93db9072b9b9f5b0383a653d1021e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the concrete SQLite helper; this method only
    // supplies the file name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public SessionCustomDao sessionCustomDao() {
    // Double-checked locking: the fast path reads without the lock, and the recheck inside the
    // lock makes sure only one DAO is created even if two threads race here.
    if (_sessionCustomDao != null) {
      return _sessionCustomDao;
    } else {
      synchronized(this) {
        if(_sessionCustomDao == null) {
          _sessionCustomDao = new SessionCustomDao_Impl(this);
        }
        return _sessionCustomDao;
      }
    }
  }
}
