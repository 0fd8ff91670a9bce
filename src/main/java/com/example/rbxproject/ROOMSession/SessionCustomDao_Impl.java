/*
 * Implements SessionCustomDao on a RoomDatabase. Each write runs in its own transaction through a
 * statement adapter built once in the constructor. That adapter binds a SessionCustom into SQL
 * parameters, with the sessionItems list stored as one string through Converters. getAllSessions
 * returns LiveData backed by the invalidation tracker, which reruns the query whenever
 * session_custom_table changes and rebuilds SessionCustom objects from the cursor.
 */
package com.example.rbxproject.ROOMSession;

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

import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionCustomDao_Impl implements SessionCustomDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SessionCustom> __insertionAdapterOfSessionCustom;

  private final EntityDeletionOrUpdateAdapter<SessionCustom> __deletionAdapterOfSessionCustom;

  private final EntityDeletionOrUpdateAdapter<SessionCustom> __updateAdapterOfSessionCustom;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSessions;

  public SessionCustomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid; a nonzero id that
    // already exists makes OR ABORT fail the insert with a constraint error.
    this.__insertionAdapterOfSessionCustom = new EntityInsertionAdapter<SessionCustom>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `session_custom_table` (`id`,`title`,`sessionItems`,`description`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionCustom value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final String _tmp;
        // The beat list is serialized to a single string; a null result is stored as SQL NULL.
        _tmp = Converters.fromArrayList(value.getSessionItems());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
      }
    };
    // Deletion matches on id alone, so the other fields of the passed object do not matter.
    this.__deletionAdapterOfSessionCustom = new EntityDeletionOrUpdateAdapter<SessionCustom>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `session_custom_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionCustom value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSessionCustom = new EntityDeletionOrUpdateAdapter<SessionCustom>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose id matches; when no row has that id, nothing
        // changes.
        return "UPDATE OR ABORT `session_custom_table` SET `id` = ?,`title` = ?,`sessionItems` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionCustom value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final String _tmp;
        _tmp = Converters.fromArrayList(value.getSessionItems());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    // One compiled DELETE statement is reused across calls through acquire and release.
    this.__preparedStmtOfDeleteAllSessions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM session_custom_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SessionCustom sessionCustom) {
    // Throws if the call is made inside a suspending transaction, where blocking on this thread is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSessionCustom.insert(sessionCustom);
      // Marks the work to be committed; without this, endTransaction rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SessionCustom sessionCustom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSessionCustom.handle(sessionCustom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SessionCustom sessionCustom) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSessionCustom.handle(sessionCustom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSessions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSessions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared slot even when the delete throws.
      __preparedStmtOfDeleteAllSessions.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SessionCustom>> getAllSessions() {
    final String _sql = "SELECT * FROM session_custom_table ORDER BY id DESC";
    // The query has no parameters, so zero bind arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs off the main thread when the LiveData becomes active and again each time
    // the tracker sees session_custom_table invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[]{"session_custom_table"}, false, new Callable<List<SessionCustom>>() {
      @Override
      public List<SessionCustom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws instead
          // of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSessionItems = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionItems");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final List<SessionCustom> _result = new ArrayList<SessionCustom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SessionCustom _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<SessionCustomBeat> _tmpSessionItems;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSessionItems);
            // Parses the stored string back into the list of SessionCustomBeat.
            _tmpSessionItems = Converters.fromString(_tmp);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item = new SessionCustom(_tmpTitle,_tmpSessionItems,_tmpDescription);
            // The constructor takes no id, so the stored id is set afterwards.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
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
