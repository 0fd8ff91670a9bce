/*
 * Implements RecentActivityDao on a RoomDatabase. The constructor prepares one statement adapter
 * each for insert, delete and update, plus a shared statement that deletes all rows. Each write
 * method runs its statement inside a transaction that commits only if no exception is thrown.
 * getAllBeats returns LiveData that reruns its query whenever recent_activity_table is invalidated
 * and rebuilds the rows as RecentActivityBeat objects.
 */
package com.example.rbxproject.RecentActivity;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentActivityDao_Impl implements RecentActivityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentActivityBeat> __insertionAdapterOfRecentActivityBeat;

  private final EntityDeletionOrUpdateAdapter<RecentActivityBeat> __deletionAdapterOfRecentActivityBeat;

  private final EntityDeletionOrUpdateAdapter<RecentActivityBeat> __updateAdapterOfRecentActivityBeat;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBeats;

  public RecentActivityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentActivityBeat = new EntityInsertionAdapter<RecentActivityBeat>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid, while any
        // other id is inserted as given. OR ABORT makes a duplicate id fail the statement with an
        // exception.
        return "INSERT OR ABORT INTO `recent_activity_table` (`id`,`itemPosition`,`title`,`description`,`carrierHolder`,`beatHolder`,`drawableImage`,`identifier`,`isLocked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentActivityBeat value) {
        // Placeholders are bound by 1-based index in the column order of the query above. Title
        // and description bind NULL when absent, and the floats are widened to double.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getItemPosition());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindDouble(5, value.getCarrierHolder());
        stmt.bindDouble(6, value.getBeatHolder());
        stmt.bindLong(7, value.getDrawableImage());
        stmt.bindLong(8, value.getIdentifier());
        final int _tmp;
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__deletionAdapterOfRecentActivityBeat = new EntityDeletionOrUpdateAdapter<RecentActivityBeat>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is used. A beat whose id matches no row deletes nothing, and no
        // error is raised.
        return "DELETE FROM `recent_activity_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentActivityBeat value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRecentActivityBeat = new EntityDeletionOrUpdateAdapter<RecentActivityBeat>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column, id included, of the row whose id matches. There are ten
        // placeholders, and the tenth is the WHERE id.
        return "UPDATE OR ABORT `recent_activity_table` SET `id` = ?,`itemPosition` = ?,`title` = ?,`description` = ?,`carrierHolder` = ?,`beatHolder` = ?,`drawableImage` = ?,`identifier` = ?,`isLocked` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentActivityBeat value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getItemPosition());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindDouble(5, value.getCarrierHolder());
        stmt.bindDouble(6, value.getBeatHolder());
        stmt.bindLong(7, value.getDrawableImage());
        stmt.bindLong(8, value.getIdentifier());
        final int _tmp;
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // The WHERE clause gets the same id as the SET clause, so the key itself never changes.
        stmt.bindLong(10, value.getId());
      }
    };
    // Compiled once and reused; deleteAllBeats acquires the statement and then releases it back.
    this.__preparedStmtOfDeleteAllBeats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_activity_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecentActivityBeat recentActivityBeat) {
    __db.assertNotSuspendingTransaction();
    // The write is bracketed by beginTransaction and endTransaction. If setTransactionSuccessful
    // is not reached, endTransaction rolls the change back, so a failed insert leaves the table
    // unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentActivityBeat.insert(recentActivityBeat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentActivityBeat recentActivityBeat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the beat's id and runs the DELETE once.
      __deletionAdapterOfRecentActivityBeat.handle(recentActivityBeat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentActivityBeat recentActivityBeat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentActivityBeat.handle(recentActivityBeat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBeats() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even if executeUpdateDelete throws.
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
  public LiveData<List<RecentActivityBeat>> getAllBeats() {
    final String _sql = "SELECT * FROM recent_activity_table ORDER BY id DESC";
    // The query takes no bind arguments. The same query object serves every rerun and is released
    // only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the query is not wrapped in a transaction. The table name list
    // tells the invalidation tracker which changes trigger a rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_activity_table"}, false, new Callable<List<RecentActivityBeat>>() {
      @Override
      public List<RecentActivityBeat> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once per run, and getColumnIndexOrThrow throws if the
          // result lacks a column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfItemPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPosition");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCarrierHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "carrierHolder");
          final int _cursorIndexOfBeatHolder = CursorUtil.getColumnIndexOrThrow(_cursor, "beatHolder");
          final int _cursorIndexOfDrawableImage = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableImage");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<RecentActivityBeat> _result = new ArrayList<RecentActivityBeat>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentActivityBeat _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final float _tmpCarrierHolder;
            _tmpCarrierHolder = _cursor.getFloat(_cursorIndexOfCarrierHolder);
            final float _tmpBeatHolder;
            _tmpBeatHolder = _cursor.getFloat(_cursorIndexOfBeatHolder);
            final int _tmpIdentifier;
            _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
            final boolean _tmpIsLocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocked);
            _tmpIsLocked = _tmp != 0;
            // Only six fields go through the constructor; id, itemPosition and drawableImage are
            // applied afterwards by setters.
            _item = new RecentActivityBeat(_tmpTitle,_tmpDescription,_tmpCarrierHolder,_tmpBeatHolder,_tmpIdentifier,_tmpIsLocked);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpItemPosition;
            _tmpItemPosition = _cursor.getInt(_cursorIndexOfItemPosition);
            _item.setItemPosition(_tmpItemPosition);
            final int _tmpDrawableImage;
            _tmpDrawableImage = _cursor.getInt(_cursorIndexOfDrawableImage);
            _item.setDrawableImage(_tmpDrawableImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query object to Room's pool once the callable is garbage collected.
        _statement.release();
      }
    });
  }
}
