/*
 * Replacement of LitePal 1.x's org.litepal.crud.ClusterQuery for this project, written from the
 * app's callers (LitePal is not served by any registry): a query built by chaining where / order /
 * limit and run by find, findFirst or count on a model class.
 */
package org.litepal.crud;

import android.database.Cursor;

import java.util.List;

public class ClusterQuery {
    private String[] conditions;
    private String orderBy;
    private String limit;

    ClusterQuery() {
    }

    /** conditions[0] is the WHERE clause, the rest its "?" arguments; none means every row. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An ORDER BY term such as "updatedat desc". */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, null, conditions, orderBy, limit);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.find(modelClass, null, conditions, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        Cursor c = DataSupport.query(modelClass, new String[]{"count(*)"}, conditions, null, limit);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
