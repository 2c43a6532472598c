/*
 * Replacement of LitePal 1.x's org.litepal.crud.DataSupport for this project, written from the
 * app's callers (LitePal is not served by any registry). Models extend it and are stored in the
 * SQLite database opened by Store (see ModelTable for the mapping). An instance is "saved" once it
 * has a row id (baseObjId): save() then updates that row, otherwise it inserts one. Conditions are
 * LitePal's: conditions[0] is the WHERE clause, the rest are its "?" arguments.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataSupport {
    /** Row id of this object; 0 while it is not stored. */
    long baseObjId;

    protected DataSupport() {
    }

    protected long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Marks this object as the stored row with that id (e.g. after it went through a Parcel). */
    public void assignBaseObjId(int baseObjId) {
        this.baseObjId = baseObjId;
    }

    /** Inserts this object, or updates its row when it is saved. false when the store refuses it. */
    public boolean save() {
        ModelTable t = ModelTable.of(getClass());
        SQLiteDatabase db = Store.db(getClass());
        ContentValues values = t.values(this, false);
        if (isSaved()) {
            db.update(t.table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return true;
        }
        long id = db.insert(t.table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        t.setId(this, id);
        return true;
    }

    /**
     * Saves this object over every row matching the conditions (keeping their ids), or inserts it
     * when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<Long> ids = new ArrayList<>();
        Cursor c = query(getClass(), new String[]{"id"}, conditions, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        if (ids.isEmpty()) {
            baseObjId = 0;
            return save();
        }
        boolean ok = true;
        for (long id : ids) {
            baseObjId = id;
            ModelTable.of(getClass()).setId(this, id);
            ok &= save();
        }
        return ok;
    }

    /** Deletes this object's row; it is then no longer saved. Returns the rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        ModelTable t = ModelTable.of(getClass());
        int n = Store.db(getClass()).delete(t.table, "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    /**
     * Writes, to every row matching the conditions (all rows without conditions), the fields of
     * this object that differ from a newly constructed one. Returns the rows changed.
     */
    public int updateAll(String... conditions) {
        ModelTable t = ModelTable.of(getClass());
        ContentValues values = t.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return Store.db(getClass()).update(t.table, values, clause(conditions), args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /** All rows of the model, or those with the given ids, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return find(modelClass, null, null, "id", null);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] args = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            args[i + 1] = String.valueOf(ids[i]);
        }
        args[0] = in.append(")").toString();
        return find(modelClass, null, args, "id", null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Store.db(modelClass).delete(ModelTable.of(modelClass).table, clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Store.db(modelClass).update(ModelTable.of(modelClass).table, values, clause(conditions), args(conditions));
    }

    /** SUM of a column over all rows, as columnType (int, long, float or double); 0 for no rows. */
    @SuppressWarnings("unchecked")
    public static <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        Cursor c = query(modelClass, new String[]{"total(\"" + columnName + "\")"}, null, null, null);
        try {
            double total = c.moveToFirst() ? c.getDouble(0) : 0;
            Object result;
            if (columnType == int.class || columnType == Integer.class) result = (int) total;
            else if (columnType == long.class || columnType == Long.class) result = (long) total;
            else if (columnType == float.class || columnType == Float.class) result = (float) total;
            else result = total;
            return (T) result;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------------------------------

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    static Cursor query(Class<?> modelClass, String[] columns, String[] conditions, String orderBy, String limit) {
        return Store.db(modelClass).query(ModelTable.of(modelClass).table, columns, clause(conditions),
                args(conditions), null, null, orderBy, limit);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> find(Class<T> modelClass, String[] columns, String[] conditions, String orderBy, String limit) {
        ModelTable t = ModelTable.of(modelClass);
        List<T> list = new ArrayList<>();
        Cursor c = query(modelClass, columns, conditions, orderBy, limit);
        try {
            while (c.moveToNext()) {
                list.add((T) t.read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
