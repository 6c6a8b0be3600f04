/*
 * Creates, drops and checks the schema of one `events` table and supplies its DAO. f builds a q0
 * around an anonymous callback whose overrides run the schema SQL, call each element of the
 * inherited field g at matching points, and compare the live table with the expected columns; a
 * builder made from the configuration takes that q0, and its build result is returned. eventDao
 * lazily builds one shared EventDaoImpl, and k lists the converters it requires.
 */
package com.lorrafen.analytics.ets.db;

import android.annotation.SuppressLint;

import h.a0.g0;
import h.a0.q0;
import h.a0.x0.g_2;
import h.a0.z;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.events.room.EtsEventDao;
import app.events.room.EventDaoImpl;

@SuppressLint("RestrictedApi")
public final class EtsDatabase_Impl extends EtsDatabase {
    /**
     * Written at most once, under the lock in eventDao; volatile makes the fully built instance
     * visible to threads that read it without locking.
     */
    public volatile EtsEventDao _eventDao;

    @Override
    public h.c0.a.c f(z configuration) {
        // The first of the two string literals passed after the callback is the same literal that
        // the create step writes into room_master_table.
        final q0 _openCallback = new q0(configuration, new q0.a_2(2) {
            // Creates the schema
            @Override
            public void a(h.c0.a.b db) {
                db.t("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `name` TEXT NOT NULL, `payload_text` TEXT NOT NULL, `immediate_event` INTEGER NOT NULL)");
                db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at id 42, so running this again overwrites
                // the stored string instead of adding a row.
                db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4a8c43342f7e7b006d3f8d2d41c6e81')");
            }

            // Drops the schema and notifies the callbacks
            @Override
            public void b(h.c0.a.b db) {
                db.t("DROP TABLE IF EXISTS `events`");
                // When g is null only the drop happens; otherwise each element's b runs in list
                // order after the table is gone.
                if (EtsDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = EtsDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        EtsDatabase_Impl.this.g.get(_i).b(db);
                    }
                }
            }

            // Notifies the callbacks that the database was created
            @Override
            public void c(h.c0.a.b db) {
                if (EtsDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = EtsDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        EtsDatabase_Impl.this.g.get(_i).a(db);
                    }
                }
            }

            // Stores the opened database and notifies the callbacks
            @Override
            public void d(h.c0.a.b db) {
                // a is assigned before p and the element calls, so those steps already see this db
                // stored on the instance.
                EtsDatabase_Impl.this.a = db;
                EtsDatabase_Impl.this.p(db);
                if (EtsDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = EtsDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        EtsDatabase_Impl.this.g.get(_i).c(db);
                    }
                }
            }

            @Override
            public void f(h.c0.a.b db) {
                h.a0.x0.c.a(db);
            }

            @Override
            public void e(h.c0.a.b db) {
            }

            // Compares the expected `events` table with the one found in the database
            @Override
            public q0.b g(h.c0.a.b db) {
                // Keep these five columns and their types in step with the CREATE TABLE statement
                // above, because the equals check below decides which q0.b is returned.
                final HashMap<String, g_2.a_2> _columnsEvents = new HashMap<String, g_2.a_2>(5);
                _columnsEvents.put("id", new g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsEvents.put("time", new g_2.a_2("time", "INTEGER", true, 0, null, 1));
                _columnsEvents.put("name", new g_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsEvents.put("payload_text", new g_2.a_2("payload_text", "TEXT", true, 0, null, 1));
                _columnsEvents.put("immediate_event", new g_2.a_2("immediate_event", "INTEGER", true, 0, null, 1));
                final HashSet<g_2.b> _foreignKeysEvents = new HashSet<g_2.b>(0);
                final HashSet<g_2.d> _indicesEvents = new HashSet<g_2.d>(0);
                final g_2 _infoEvents = new g_2("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
                final g_2 _existingEvents = g_2.a(db, "events");
                // Any difference returns false with text showing the expected and the found table;
                // a match returns true with a null message.
                if (!_infoEvents.equals(_existingEvents)) {
                    return new q0.b(false, "events(com.lorrafen.analytics.ets.db.entity.EventDbo).\n"
                            + " Expected:\n" + _infoEvents + "\n"
                            + " Found:\n" + _existingEvents);
                }
                return new q0.b(true, null);
            }
        }, "e4a8c43342f7e7b006d3f8d2d41c6e81", "93640c935eb758808377e2e9f81b7935");
        // The builder is seeded from configuration.b, then given configuration.c and the open
        // callback; what configuration.a.a returns for the built value is what f returns.
        final h.c0.a.c.b.a_2 builder = h.c0.a.c.b.a(configuration.b);
        builder.c(configuration.c);
        builder.b(_openCallback);
        return configuration.a.a(builder.a());
    }

    @Override
    public g0 e() {
        final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new g0(this, _shadowTablesMap, _viewTables, "events") {
            @Override
            public void h() {
            }
        };
    }

    @Override
    public EtsEventDao eventDao() {
        // Double-checked locking: the first check skips the lock once the DAO exists, and the
        // second, under the lock, stops two racing first callers from each building an
        // EventDaoImpl.
        if (_eventDao != null) {
            return _eventDao;
        } else {
            synchronized(this) {
                if(_eventDao == null) {
                    _eventDao = new EventDaoImpl(this);
                }
                return _eventDao;
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> k() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(EtsEventDao.class, EventDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
