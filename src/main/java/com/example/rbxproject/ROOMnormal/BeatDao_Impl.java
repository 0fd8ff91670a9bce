/*
 * Carries out BeatDao against beats_table. Each write binds a Beat's eight fields to a cached
 * statement inside its own transaction, and deleteAllBeats reuses one shared DELETE. getAllBeats
 * returns LiveData that re-reads the whole table whenever beats_table changes. isLocked is stored
 * as 0 or 1 and the floats are bound as doubles, with reads converting both back. Changing Beat's
 * fields therefore means changing the insert, update and read paths together.
 */
package com.example.rbxproject.ROOMnormal;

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
 * Room implementation of BeatDao. The column order in each SQL string must match the bind
 * indexes below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BeatDao_Impl implements BeatDao {
  // Used for every transaction and for the invalidation tracker.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Beat> __insertionAdapterOfBeat;

  private final EntityDeletionOrUpdateAdapter<Beat> __deletionAdapterOfBeat;

  private final EntityDeletionOrUpdateAdapter<Beat> __updateAdapterOfBeat;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeats;

  public BeatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBeat = new EntityInsertionAdapter<Beat>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid.
        return "INSERT OR ABORT INTO `beats_table` (`id`,`title`,`description`,`identity`,`category`,`carrier`,`beat`,`isLocked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Beat value) {
        // Positions: 1 id, 2 title, 3 description, 4 identity, 5 category, 6 carrier, 7 beat, 8
        // isLocked; only the three strings can be null.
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
        stmt.bindLong(4, value.getIdentity());
        if (value.getCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategory());
        }
        // Floats widen to double for binding and getFloat narrows them back on read, so a value
        // such as 200.5f comes back exactly.
        stmt.bindDouble(6, value.getCarrier());
        stmt.bindDouble(7, value.getBeat());
        final int _tmp;
        // true is stored as 1 and false as 0; the reader treats any non-zero value as true.
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfBeat = new EntityDeletionOrUpdateAdapter<Beat>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id only; the other fields of the Beat passed in are ignored.
        return "DELETE FROM `beats_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Beat value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBeat = new EntityDeletionOrUpdateAdapter<Beat>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `beats_table` SET `id` = ?,`title` = ?,`description` = ?,`identity` = ?,`category` = ?,`carrier` = ?,`beat` = ?,`isLocked` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Beat value) {
        // Position 1 sets id to the same value bound at position 9 for the WHERE clause, so the
        // row keeps its id.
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
        stmt.bindLong(4, value.getIdentity());
        if (value.getCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategory());
        }
        stmt.bindDouble(6, value.getCarrier());
        stmt.bindDouble(7, value.getBeat());
        final int _tmp;
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllBeats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compiled once and reused across calls.
        final String _query = "DELETE FROM beats_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Beat beat) {
    __db.assertNotSuspendingTransaction();
    // Each write gets its own transaction; if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBeat.insert(beat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Beat beat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBeat.handle(beat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Beat beat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBeat.handle(beat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBeats() {
    __db.assertNotSuspendingTransaction();
    // Released in finally, so the shared statement returns to its pool even if the delete throws.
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
  public LiveData<List<Beat>> getAllBeats() {
    // No ORDER BY, so callers get rows in whatever order SQLite returns them, unlike the
    // newest-first custom beats.
    final String _sql = "SELECT * FROM beats_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker re-runs the callable after each change to beats_table and pushes the new list to
    // observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"beats_table"}, false, new Callable<List<Beat>>() {
      @Override
      public List<Beat> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name, so the column order of SELECT * does not matter; a missing column
          // throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
          final int _cursorIndexOfBeat = CursorUtil.getColumnIndexOrThrow(_cursor, "beat");
          final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
          final List<Beat> _result = new ArrayList<Beat>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Beat _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpIdentity;
            _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final float _tmpCarrier;
            _tmpCarrier = _cursor.getFloat(_cursorIndexOfCarrier);
            final float _tmpBeat;
            _tmpBeat = _cursor.getFloat(_cursorIndexOfBeat);
            final boolean _tmpIsLocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocked);
            // Any non-zero stored value reads back as true.
            _tmpIsLocked = _tmp != 0;
            // id is not a constructor argument, so it is set after construction.
            _item = new Beat(_tmpTitle,_tmpDescription,_tmpIdentity,_tmpCategory,_tmpCarrier,_tmpBeat,_tmpIsLocked);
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
        // Returns the query object to Room's pool only once the callable is garbage collected.
        _statement.release();
      }
    });
  }
}
