/*
 * Wires Room to one SQLite table, custom_eqs, keyed by name. createOpenHelper gives Room a
 * delegate at version 1. Its createAllTables creates that table plus Room's master table, which
 * holds IDENTITY_HASH. Its onOpen stores the database and starts invalidation tracking. The
 * tracker observes only custom_eqs. customEqDao lazily builds one CustomEqDao_Impl shared by all
 * callers, and clearAllTables empties the table off the main thread.
 */
package iot.everlong.tws.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iot.everlong.tws.db.dao.CustomEqDao;
import iot.everlong.tws.db.dao.CustomEqDao_Impl;

/**
 * Room implementation of AppDatabase (version 1): the table custom_eqs that CustomEqDao_Impl
 * reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private static final String TABLE = "custom_eqs";
    private static final String IDENTITY_HASH = "8c1f5a0e0d3a4f5bb2c6e1d7a9f3b254";
    /**
     * volatile so that the unlocked read in customEqDao sees a fully built DAO.
     */
    private volatile CustomEqDao _customEqDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // name is the primary key, so no two rows share a name. balance is the only column
                // that may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `custom_eqs` (`name` TEXT NOT NULL, `balance` BLOB, `checked` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A single row with id 42 holds the identity hash. INSERT OR REPLACE overwrites
                // that row instead of adding a second one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)",
                        new Object[]{IDENTITY_HASH});
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `custom_eqs`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With no views or shadow tables, both maps are empty and custom_eqs is the only table
        // watched.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, java.util.Set<String>>(0), TABLE);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, the checkpoint and VACUUM
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `custom_eqs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, whether or not it succeeded, to move the WAL
            // contents into the main file. VACUUM follows only when no outer transaction remains
            // open, since SQLite rejects VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(CustomEqDao.class, CustomEqDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public CustomEqDao customEqDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists. The second
        // check inside the lock keeps two threads from building two DAOs.
        if (_customEqDao != null) return _customEqDao;
        synchronized (this) {
            if (_customEqDao == null) _customEqDao = new CustomEqDao_Impl(this);
            return _customEqDao;
        }
    }
}
