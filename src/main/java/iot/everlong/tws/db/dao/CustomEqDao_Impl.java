/*
 * Stores equalizer presets (EqBo) in the custom_eqs table through Room, with the name column as
 * the key. The constructor builds three statement adapters once. Each turns an EqBo into bound SQL
 * parameters: DefaultConverters serializes balance to a blob, and checked is stored as 0 or 1.
 * getAll reverses that mapping. Each write runs in its own transaction on the shared RoomDatabase,
 * and each database method first asserts it is not inside a suspending transaction.
 */
package iot.everlong.tws.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import iot.everlong.tws.balancer.model.Balance;
import iot.everlong.tws.balancer.model.DefaultConverters;
import iot.everlong.tws.balancer.model.EqBo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CustomEqDao_Impl implements CustomEqDao {
    /**
     * Database that every statement and transaction goes through; the three adapters are bound to
     * this same instance in the constructor.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<EqBo> __deletionAdapterOfEqBo;
    private final EntityInsertionAdapter<EqBo> __insertionAdapterOfEqBo;
    private final EntityDeletionOrUpdateAdapter<EqBo> __updateAdapterOfEqBo;

    /**
     * Deletes rows whose name equals eq's name. The transaction commits only if handle returns
     * without throwing, because endTransaction rolls back when setTransactionSuccessful was not
     * reached.
     */
    @Override
    public void delete(EqBo eq) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfEqBo.handle(eq);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts one preset. Under INSERT OR ABORT, a constraint conflict aborts the statement and
     * the exception propagates, so endTransaction rolls the transaction back.
     */
    @Override
    public void insert(EqBo eq) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfEqBo.insert(eq);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites the row whose name matches. The name is bound both as the new value and in the
     * WHERE clause, so this path cannot rename a preset, and an unmatched name changes nothing.
     */
    @Override
    public void update(EqBo eq) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfEqBo.handle(eq);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Builds the insert, delete and update adapters once; each bind method's parameter positions
     * must follow the placeholder order in its SQL string.
     */
    public CustomEqDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfEqBo = new EntityInsertionAdapter<EqBo>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `custom_eqs` (`name`,`balance`,`checked`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EqBo eqBo) {
                if (eqBo.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, eqBo.getName());
                }
                // Balance is serialized to bytes; a null result from the converter is stored as
                // NULL.
                byte[] byteArray = DefaultConverters.INSTANCE.toByteArray(eqBo.getBalance());
                if (byteArray == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, byteArray);
                }
                // True is stored as 1 and false as 0; getAll reads any nonzero value back as true.
                statement.bindLong(3, eqBo.getChecked() ? 1L : 0L);
            }
        };
        this.__deletionAdapterOfEqBo = new EntityDeletionOrUpdateAdapter<EqBo>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `custom_eqs` WHERE `name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EqBo eqBo) {
                // Only the key column is bound. Under SQL comparison a NULL name matches no row,
                // so deleting a preset that has no name removes nothing.
                if (eqBo.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, eqBo.getName());
                }
            }
        };
        this.__updateAdapterOfEqBo = new EntityDeletionOrUpdateAdapter<EqBo>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `custom_eqs` SET `name` = ?,`balance` = ?,`checked` = ? WHERE `name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EqBo eqBo) {
                if (eqBo.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, eqBo.getName());
                }
                byte[] byteArray = DefaultConverters.INSTANCE.toByteArray(eqBo.getBalance());
                if (byteArray == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, byteArray);
                }
                statement.bindLong(3, eqBo.getChecked() ? 1L : 0L);
                // Parameter 4 repeats the name for the WHERE clause, so the key used to find the
                // row is the same value written into it.
                if (eqBo.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, eqBo.getName());
                }
            }
        };
    }

    @Override
    public List<EqBo> getAll() {
        // Pooled query with zero arguments; it must be released after use, which the finally block
        // does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM custom_eqs", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Columns are looked up by name rather than position; a missing column throws before
            // any row is read.
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int balanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "balance");
            int checkedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "checked");
            List<EqBo> eqs = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                byte[] blob = cursor.isNull(balanceIndex) ? null : cursor.getBlob(balanceIndex);
                // A NULL balance column yields a null blob, which is passed to the converter
                // unchanged.
                Balance balance = DefaultConverters.INSTANCE.toSerializable(blob);
                // Any nonzero stored value reads as checked: 1 gives true and 0 gives false.
                boolean checked = true;
                if (cursor.getInt(checkedIndex) == 0) {
                    checked = false;
                }
                eqs.add(new EqBo(name, balance, checked));
            }
            return eqs;
        } finally {
            // Runs even when mapping a row throws, so the cursor is closed and the pooled query
            // released on every path.
            cursor.close();
            query.release();
        }
    }

    /**
     * Empty because no converter classes need registering; DefaultConverters is called directly by
     * the adapters and by getAll.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
