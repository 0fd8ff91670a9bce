/*
 * Turns each BeatCustomDao call into prepared SQL on beat_custom_table. Insert, update and delete
 * go through Room adapters that bind a BeatCustom's fields in column order, each inside its own
 * transaction, and deleteAllBeats reuses one shared statement. getAllBeats wraps its query in
 * LiveData from the invalidation tracker. The tracker re-runs the query whenever beat_custom_table
 * changes, and each run maps every cursor row back to a BeatCustom.
 */
package com.example.rbxproject.ROOMcustom;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of BeatCustomDao, with the columns BeatCustomDatabase_Impl creates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BeatCustomDao_Impl implements BeatCustomDao {
  // Used for every transaction and for the invalidation tracker.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BeatCustom> __insertionAdapterOfBeatCustom;

  private final EntityDeletionOrUpdateAdapter<BeatCustom> __deletionAdapterOfBeatCustom;

  private final EntityDeletionOrUpdateAdapter<BeatCustom> __updateAdapterOfBeatCustom;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeats;

  public BeatCustomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBeatCustom = new EntityInsertionAdapter<BeatCustom>(__db) {
      @Override
      public String createQuery() {
        // An id of 0, which every new BeatCustom has, becomes NULL so that SQLite picks the id; OR
        // ABORT fails the insert on a duplicate id.
        return "INSERT OR ABORT INTO `beat_custom_table` (`id`,`title`,`description`,`carrierHolder`,`beatHolder`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeatCustom value) {
        // Bind positions follow the column list: 1 id, 2 title, 3 description, 4 carrierHolder, 5
        // beatHolder; a null field gets bindNull, and bindString is used only for non-null values.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getCarrierHolder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCarrierHolder());
        }
        if (value.getBeatHolder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBeatHolder());
        }
      }
    };
    this.__deletionAdapterOfBeatCustom = new EntityDeletionOrUpdateAdapter<BeatCustom>(__db) {
      @Override
      public String createQuery() {
        // Matches by id only; if no row has that id, nothing is deleted.
        return "DELETE FROM `beat_custom_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeatCustom value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBeatCustom = new EntityDeletionOrUpdateAdapter<BeatCustom>(__db) {
      @Override
      public String createQuery() {
        // Sets id to the same value it matches on, so an update never moves a row to another id.
        return "UPDATE OR ABORT `beat_custom_table` SET `id` = ?,`title` = ?,`description` = ?,`carrierHolder` = ?,`beatHolder` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeatCustom value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getCarrierHolder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCarrierHolder());
        }
        if (value.getBeatHolder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBeatHolder());
        }
        // Position 6 is the WHERE id.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllBeats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compiled once and reused across calls through acquire and release.
        final String _query = "DELETE FROM beat_custom_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BeatCustom beatCustom) {
    // Throws when called inside a suspending transaction, where these blocking calls must not run.
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful, endTransaction in finally rolls the write back, so an
    // exception from the adapter leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBeatCustom.insert(beatCustom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BeatCustom beatCustom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the id and runs the DELETE; no error is raised if no row matches.
      __deletionAdapterOfBeatCustom.handle(beatCustom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BeatCustom beatCustom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBeatCustom.handle(beatCustom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBeats() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement returns to
    // its pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBeats.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBeats.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BeatCustom>> getAllBeats() {
    final String _sql = "SELECT * FROM beat_custom_table ORDER BY id DESC";
    // No bind arguments; the query object lives as long as the callable and is released in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs outside a transaction and re-runs after each change to beat_custom_table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"beat_custom_table"}, false, new Callable<List<BeatCustom>>() {
      @Override
      public List<BeatCustom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCarrierHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "carrierHolder");
          final int _cursorIndexOfBeatHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "beatHolder");
          final List<BeatCustom> _result = new ArrayList<BeatCustom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BeatCustom _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCarrierHolder;
            _tmpCarrierHolder = _cursor.getString(_cursorIndexOfCarrierHolder);
            final String _tmpBeatHolder;
            _tmpBeatHolder = _cursor.getString(_cursorIndexOfBeatHolder);
            // The constructor has no id parameter, so the id is set on the next lines.
            _item = new BeatCustom(_tmpTitle,_tmpDescription,_tmpCarrierHolder,_tmpBeatHolder);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Always closed, even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
