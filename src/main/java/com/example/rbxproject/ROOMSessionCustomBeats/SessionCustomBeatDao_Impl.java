/*
 * Implements the beat DAO with prepared SQL over a shared RoomDatabase. Each write method runs in
 * its own transaction and binds the entity's fields to positional parameters. getAllSessions
 * returns LiveData whose query the invalidation tracker re-runs whenever session_custom_beat
 * changes. The three entity adapters and the shared delete statement are built once in the
 * constructor and reused on every call. The column order in the insert and update SQL must match
 * the bind indices in each adapter, and the read path maps columns back by name through the
 * entity's constructor and setters.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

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

public final class SessionCustomBeatDao_Impl implements SessionCustomBeatDao {
  /**
   * Supplies transactions, the invalidation tracker and statement reuse to every method here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SessionCustomBeat> __insertionAdapterOfSessionCustomBeat;

  private final EntityDeletionOrUpdateAdapter<SessionCustomBeat> __deletionAdapterOfSessionCustomBeat;

  private final EntityDeletionOrUpdateAdapter<SessionCustomBeat> __updateAdapterOfSessionCustomBeat;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSessions;

  public SessionCustomBeatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionCustomBeat = new EntityInsertionAdapter<SessionCustomBeat>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new id; a nonzero id is
        // inserted as given, and OR ABORT makes a clash with an existing id throw, so the
        // surrounding transaction is never marked successful.
        return "INSERT OR ABORT INTO `session_custom_beat` (`id`,`title`,`left`,`right`,`isSelected`,`totalSeconds`,`totalMinutes`,`totalHours`,`fullTimeSeconds`,`position`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionCustomBeat value) {
        // Index 1 binds id; each later index follows the column list in the SQL above, so
        // reordering one without the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // A null title is bound with bindNull so the column stores SQL NULL.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // The floats are widened to double for binding and read back with getFloat.
        stmt.bindDouble(3, value.getLeft());
        stmt.bindDouble(4, value.getRight());
        final int _tmp;
        // The flag is stored as 1 or 0.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getTotalSeconds());
        stmt.bindLong(7, value.getTotalMinutes());
        stmt.bindLong(8, value.getTotalHours());
        stmt.bindLong(9, value.getFullTimeSeconds());
        stmt.bindLong(10, value.getPosition());
      }
    };
    this.__deletionAdapterOfSessionCustomBeat = new EntityDeletionOrUpdateAdapter<SessionCustomBeat>(__db) {
      @Override
      public String createQuery() {
        // If no row has the entity's id, nothing is deleted and no error is raised.
        return "DELETE FROM `session_custom_beat` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionCustomBeat value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSessionCustomBeat = new EntityDeletionOrUpdateAdapter<SessionCustomBeat>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is overwritten from the entity; the WHERE clause also uses
        // the id, so the row keeps its id, and OR ABORT makes a constraint failure throw.
        return "UPDATE OR ABORT `session_custom_beat` SET `id` = ?,`title` = ?,`left` = ?,`right` = ?,`isSelected` = ?,`totalSeconds` = ?,`totalMinutes` = ?,`totalHours` = ?,`fullTimeSeconds` = ?,`position` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionCustomBeat value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindDouble(3, value.getLeft());
        stmt.bindDouble(4, value.getRight());
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getTotalSeconds());
        stmt.bindLong(7, value.getTotalMinutes());
        stmt.bindLong(8, value.getTotalHours());
        stmt.bindLong(9, value.getFullTimeSeconds());
        stmt.bindLong(10, value.getPosition());
        // Parameter 11 feeds the WHERE clause; an entity whose id is not in the table updates
        // nothing.
        stmt.bindLong(11, value.getId());
      }
    };
    // One compiled statement is shared across calls and handed out through acquire and release.
    this.__preparedStmtOfDeleteAllSessions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM session_custom_beat";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SessionCustomBeat sessionCustomBeat) {
    // Guards against this blocking call being made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSessionCustomBeat.insert(sessionCustomBeat);
      // Marked successful only after the write returns; if it throws, endTransaction rolls the
      // change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SessionCustomBeat sessionCustomBeat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSessionCustomBeat.handle(sessionCustomBeat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SessionCustomBeat sessionCustomBeat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSessionCustomBeat.handle(sessionCustomBeat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSessions() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement goes
    // back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSessions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSessions.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SessionCustomBeat>> getAllSessions() {
    final String _sql = "SELECT * FROM session_custom_beat ORDER BY id DESC";
    // No bind arguments; the query object is held by the callable and released only in its
    // finalize, because the LiveData runs the same query again on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only session_custom_beat is observed, so changes to other tables do not refresh this list,
    // and false runs each query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"session_custom_beat"}, false, new Callable<List<SessionCustomBeat>>() {
      @Override
      public List<SessionCustomBeat> call() throws Exception {
        // Closing the cursor in finally frees it even when a column lookup or read throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name on each run; a missing column throws instead of reading
          // the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "left");
          final int _cursorIndexOfRight = CursorUtil.getColumnIndexOrThrow(_cursor, "right");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfTotalSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSeconds");
          final int _cursorIndexOfTotalMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMinutes");
          final int _cursorIndexOfTotalHours = CursorUtil.getColumnIndexOrThrow(_cursor, "totalHours");
          final int _cursorIndexOfFullTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "fullTimeSeconds");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          // Sized from the row count up front, so adding rows never grows the list.
          final List<SessionCustomBeat> _result = new ArrayList<SessionCustomBeat>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SessionCustomBeat _item;
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final float _tmpLeft;
            _tmpLeft = _cursor.getFloat(_cursorIndexOfLeft);
            final float _tmpRight;
            _tmpRight = _cursor.getFloat(_cursorIndexOfRight);
            // Title, left and right go through the constructor; id and the remaining fields are
            // set afterwards through setters.
            _item = new SessionCustomBeat(_tmpTitle,_tmpLeft,_tmpRight);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            // Any nonzero stored value reads as true: 1 gives true, 0 gives false.
            _tmpIsSelected = _tmp != 0;
            _item.setSelected(_tmpIsSelected);
            _item.setTotalSeconds(_cursor.getInt(_cursorIndexOfTotalSeconds));
            _item.setTotalMinutes(_cursor.getInt(_cursorIndexOfTotalMinutes));
            _item.setTotalHours(_cursor.getInt(_cursorIndexOfTotalHours));
            _item.setFullTimeSeconds(_cursor.getInt(_cursorIndexOfFullTimeSeconds));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _result.add(_item);
          }
          return _result;
        } finally {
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
