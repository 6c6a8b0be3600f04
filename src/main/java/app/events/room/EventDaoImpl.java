/*
 * Room DAO for the events table. Three entity adapters handle insert, delete by id and full-row
 * update, and three shared statements handle bulk delete, clearing the immediate flag and
 * age-based delete. Every write checks for a suspending transaction, opens a transaction, and ends
 * it in finally. The transaction is marked successful only if the work returns normally, so an
 * exception rolls it back. Each read acquires a pooled query, maps cursor columns into EventDbo,
 * and closes the cursor and releases the query in finally. getEvents and count look only at rows
 * whose immediate_event is 0, and resetImmediateEvents moves flagged rows into that set.
 */
package app.events.room;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sdk.analytics.events.room.dbo.EventDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("RestrictedApi")
public final class EventDaoImpl implements EtsEventDao {
    /**
     * This database is shared by every adapter and statement below, and all transactions are
     * opened on it.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<EventDbo> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<EventDbo> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<EventDbo> updateAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement clearImmediateStatement;

    public final SharedSQLiteStatement deleteOlderStatement;

    public EventDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<EventDbo>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity that was never saved does not
                // insert a literal 0. A nonzero id is inserted as given. OR ABORT makes a
                // constraint clash fail the statement, and the surrounding transaction then rolls
                // back.
                return "INSERT OR ABORT INTO `events` (`id`,`time`,`name`,`payload_text`,`immediate_event`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventDbo value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTime());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getPayloadText() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPayloadText());
                }
                final int _tmp;
                _tmp = value.isImmediateEvent() ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<EventDbo>(database) {
            @Override
            public String createQuery() {
                // The row is matched by id only, so the other fields of the passed entity do not
                // matter.
                return "DELETE FROM `events` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventDbo value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EventDbo>(database) {
            @Override
            public String createQuery() {
                // Parameter 6 is bound to the same id as parameter 1, so the row is rewritten in
                // place and its id never changes. If no row has that id, nothing is updated and no
                // error is raised.
                return "UPDATE OR ABORT `events` SET `id` = ?,`time` = ?,`name` = ?,`payload_text` = ?,`immediate_event` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventDbo value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTime());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getPayloadText() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPayloadText());
                }
                final int _tmp;
                _tmp = value.isImmediateEvent() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                stmt.bindLong(6, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // This removes every row, including rows still flagged as immediate.
                final String _query = "DELETE FROM events";
                return _query;
            }
        };
        this.clearImmediateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Clearing the flag makes these rows visible to getEvents and count.
                final String _query = "UPDATE events SET immediate_event = 0 WHERE immediate_event = 1";
                return _query;
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The comparison is strict. With a cutoff of 1000, a row with time 999 is deleted
                // and a row with time 1000 is kept.
                final String _query = "DELETE FROM events WHERE time < ?";
                return _query;
            }
        };
    }

    /**
     * The list is empty because every column maps directly to a long, a String or an int-backed
     * boolean.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(EventDbo event) {
        // Room's guard against running this blocking call inside a suspending transaction is
        // checked before the transaction begins.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the rowid of the inserted row.
            long _result = this.insertAdapter.insertAndReturnId(event);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(EventDbo event) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The affected-row count from handle is dropped, so deleting a missing id passes
            // silently.
            this.deleteAdapter.handle(event);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(EventDbo event) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(event);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteEvents(List<EventDbo> events) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All deletions run in one transaction. If one fails, none of them are kept.
            this.deleteAdapter.handleMultiple(events);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public EventDbo getById(long id) {
        final String _sql = "SELECT * FROM events WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        // The query runs outside any explicit transaction.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_text");
            final int _cursorIndexOfImmediate = CursorUtil.getColumnIndexOrThrow(_cursor, "immediate_event");
            final EventDbo _result;
            // Only the first row is read. The method returns null when no row has this id.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpPayload;
                if (_cursor.isNull(_cursorIndexOfPayload)) {
                    _tmpPayload = null;
                } else {
                    _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                }
                final boolean _tmpImmediate;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfImmediate);
                // Any nonzero stored value reads as true, not only 1.
                _tmpImmediate = _tmp != 0;
                _result = new EventDbo(_tmpId, _tmpTime, _tmpName, _tmpPayload, _tmpImmediate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EventDbo> getEvents(int limit) {
        // There is no ORDER BY, so the SQL does not fix which rows make up the batch. In SQLite, a
        // negative limit means no upper bound.
        final String _sql = "SELECT * FROM events WHERE immediate_event = 0 LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload_text");
            final int _cursorIndexOfImmediate = CursorUtil.getColumnIndexOrThrow(_cursor, "immediate_event");
            // The list is pre-sized to the cursor's row count, which can be at most the limit.
            final List<EventDbo> _result = new ArrayList<EventDbo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventDbo _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpPayload;
                if (_cursor.isNull(_cursorIndexOfPayload)) {
                    _tmpPayload = null;
                } else {
                    _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                }
                final boolean _tmpImmediate;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfImmediate);
                _tmpImmediate = _tmp != 0;
                _item = new EventDbo(_tmpId, _tmpTime, _tmpName, _tmpPayload, _tmpImmediate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long count() {
        // This counts the same non-immediate rows that getEvents returns.
        final String _sql = "SELECT COUNT(*) FROM events WHERE immediate_event = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final long _result;
            // COUNT(*) always yields a row, so an empty table gives 0 from the query itself. The
            // else branch is only a fallback.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void resetImmediateEvents() {
        this.database.assertNotSuspendingTransaction();
        // The pooled statement is acquired before the transaction begins. It is handed back only
        // after endTransaction, inside finally, so it is returned even when the update throws.
        final SupportSQLiteStatement _stmt = this.clearImmediateStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearImmediateStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public int deleteOlderThan(long olderThan) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteOlderStatement.acquire();
        int _argIndex = 1;
        // The cutoff is bound before the transaction begins. The bound statement is then reused
        // under it.
        _stmt.bindLong(_argIndex, olderThan);
        this.database.beginTransaction();
        try {
            // Returns the number of rows removed. This is 0 when no row is older than the cutoff.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteOlderStatement.release(_stmt);
        }
    }
}
