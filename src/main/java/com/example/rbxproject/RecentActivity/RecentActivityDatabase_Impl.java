/*
 * Backs RecentActivityDatabase with one SQLite table, recent_activity_table, and hands out one
 * shared RecentActivityDao. createOpenHelper plugs a RoomOpenHelper delegate into the configured
 * helper factory. On first open the delegate creates the table. On a version change it checks the
 * live schema against the expected columns. On every open it records the database and starts the
 * invalidation tracker that lets Room refresh observed queries. clearAllTables empties the table
 * off the main thread.
 */
package com.example.rbxproject.RecentActivity;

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

public final class RecentActivityDatabase_Impl extends RecentActivityDatabase {
  /**
   * Volatile so that the unlocked read in recentActivityDao sees a DAO fully built by another
   * thread.
   */
  private volatile RecentActivityDao _recentActivityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 8. The two hash strings after the delegate are compared with the hash stored
    // in room_master_table, to detect a database whose schema differs from this code's.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the autoincrementing key, and only title and description may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemPosition` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `carrierHolder` REAL NOT NULL, `beatHolder` REAL NOT NULL, `drawableImage` INTEGER NOT NULL, `identifier` INTEGER NOT NULL, `isLocked` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash that later opens check before using the schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '97db5ee613c25f85869f342c1d224af1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on destructive migration: the table is dropped and every registered callback is
        // told, and Room then recreates the table through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `recent_activity_table`");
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
        // mDatabase is set and the tracker initialised before the callbacks run, so a callback
        // that queries or observes already sees a working database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The int argument is the primary-key position (1 for id, 0 for the rest) and the boolean
        // is NOT NULL, matching the CREATE statement column for column.
        final HashMap<String, TableInfo.Column> _columnsRecentActivityTable = new HashMap<String, TableInfo.Column>(9);
        _columnsRecentActivityTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("itemPosition", new TableInfo.Column("itemPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("carrierHolder", new TableInfo.Column("carrierHolder", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("beatHolder", new TableInfo.Column("beatHolder", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("drawableImage", new TableInfo.Column("drawableImage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("identifier", new TableInfo.Column("identifier", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentActivityTable.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentActivityTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentActivityTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentActivityTable = new TableInfo("recent_activity_table", _columnsRecentActivityTable, _foreignKeysRecentActivityTable, _indicesRecentActivityTable);
        final TableInfo _existingRecentActivityTable = TableInfo.read(_db, "recent_activity_table");
        // Any difference in column type, nullability, key position, foreign keys or indices fails
        // validation. The message shows both schemas, and Room refuses to open the database rather
        // than use a mismatched table.
        if (! _infoRecentActivityTable.equals(_existingRecentActivityTable)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_activity_table(com.example.rbxproject.RecentActivity.RecentActivityBeat).\n"
                  + " Expected:\n" + _infoRecentActivityTable + "\n"
                  + " Found:\n" + _existingRecentActivityTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "97db5ee613c25f85869f342c1d224af1", "edab9f77aec44a4295ce021268a79b4f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_activity_table");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and VACUUM all block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recent_activity_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes pending pages into the main file
      // and VACUUM then shrinks it. VACUUM is skipped while an enclosing transaction is still
      // open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentActivityDao recentActivityDao() {
    // Double-checked locking. The fast path returns the cached DAO without locking. The second
    // null check inside the lock stops two threads that both passed the first check from building
    // two instances.
    if (_recentActivityDao != null) {
      return _recentActivityDao;
    } else {
      synchronized(this) {
        if(_recentActivityDao == null) {
          _recentActivityDao = new RecentActivityDao_Impl(this);
        }
        return _recentActivityDao;
      }
    }
  }
}
