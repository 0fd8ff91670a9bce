/*
 * Builds the SQLite open helper for the database that holds beat_custom_table, along with its
 * invalidation tracker, a table-wipe routine and the DAO accessor. When the helper opens the file,
 * the RoomOpenHelper delegate creates the table and the master row on first use and checks the
 * live schema against the expected columns. On open it stores the database handle and starts
 * invalidation tracking before it runs the registered callbacks. The DAO is built lazily, once,
 * and every caller of beatCustomDao shares it.
 */
package com.example.rbxproject.ROOMcustom;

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

public final class BeatCustomDatabase_Impl extends BeatCustomDatabase {
  /**
   * volatile lets the unlocked read in beatCustomDao see a DAO that another thread fully published
   * inside the synchronized block.
   */
  private volatile BeatCustomDao _beatCustomDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 goes to the delegate. The two strings after it are the identity hash, the
    // same one inserted into room_master_table, and the legacy hash, which RoomOpenHelper checks
    // against the stored row on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `beat_custom_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `carrierHolder` TEXT, `beatHolder` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at the fixed id, so running creation again
        // overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '59aa9e868fe33925b5490bf42badfdc0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped, and each registered callback is then told that its
        // data was discarded by a destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `beat_custom_table`");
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
        // The handle has to be stored before the tracker is initialised and before callbacks run,
        // so that both see a usable database.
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
        // In the expected schema, id is the only non-null column and the sole primary-key member
        // (position 1). The four TEXT columns are nullable with position 0, and the table has no
        // foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsBeatCustomTable = new HashMap<String, TableInfo.Column>(5);
        _columnsBeatCustomTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatCustomTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatCustomTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatCustomTable.put("carrierHolder", new TableInfo.Column("carrierHolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeatCustomTable.put("beatHolder", new TableInfo.Column("beatHolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBeatCustomTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBeatCustomTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBeatCustomTable = new TableInfo("beat_custom_table", _columnsBeatCustomTable, _foreignKeysBeatCustomTable, _indicesBeatCustomTable);
        // TableInfo.read inspects the table as it exists on disk. Any difference in columns,
        // types, nullability, keys or indices makes equals fail, and the open is rejected with the
        // Expected/Found text.
        final TableInfo _existingBeatCustomTable = TableInfo.read(_db, "beat_custom_table");
        if (! _infoBeatCustomTable.equals(_existingBeatCustomTable)) {
          return new RoomOpenHelper.ValidationResult(false, "beat_custom_table(com.example.rbxproject.ROOMcustom.BeatCustom).\n"
                  + " Expected:\n" + _infoBeatCustomTable + "\n"
                  + " Found:\n" + _existingBeatCustomTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "59aa9e868fe33925b5490bf42badfdc0", "b655e168510cda55eefe794bea44165c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are registered, so only beat_custom_table is watched, and
    // observable queries on it re-run after writes to it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "beat_custom_table");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, because the delete, checkpoint and
    // VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `beat_custom_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM sit in finally, so they run even if the delete threw. VACUUM is
      // skipped while an outer transaction is still open, because SQLite refuses to vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BeatCustomDao beatCustomDao() {
    // Double-checked locking: the fast path takes no lock, and the second null check inside
    // synchronized stops two threads that both saw null from each building a DAO.
    if (_beatCustomDao != null) {
      return _beatCustomDao;
    } else {
      synchronized(this) {
        if(_beatCustomDao == null) {
          _beatCustomDao = new BeatCustomDao_Impl(this);
        }
        return _beatCustomDao;
      }
    }
  }
}
