/*
 * Part of the replacement of LitePal for this project (LitePal is not served by any registry):
 * maps a model class to its table. The table is named after the class; every declared field of a
 * plain type (numbers, boolean, char, String) becomes a column named by the lower-cased field
 * name, except static, transient and synthetic fields and those marked @Column(ignore = true).
 * Each table has "id INTEGER PRIMARY KEY AUTOINCREMENT"; a model field called id (or _id) is that
 * column: it is not stored as a column of its own, and it receives the row id on save and load.
 * Booleans are stored as 0/1.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ModelTable {
    private static final Map<Class<?>, ModelTable> cache = new HashMap<>();

    final Class<?> modelClass;
    /** Quoted table name, ready for SQL ("like" is a keyword). */
    final String table;
    final List<Field> fields = new ArrayList<>();
    final List<String> columns = new ArrayList<>();
    private final List<String> definitions = new ArrayList<>();
    private Field idField;

    static synchronized ModelTable of(Class<?> modelClass) {
        ModelTable t = cache.get(modelClass);
        if (t == null) {
            t = new ModelTable(modelClass);
            cache.put(modelClass, t);
        }
        return t;
    }

    private ModelTable(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.table = "\"" + modelClass.getSimpleName().toLowerCase(Locale.US) + "\"";
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.ignore()) continue;
                String type = sqlType(f.getType());
                if (type == null) continue;
                f.setAccessible(true);
                String name = f.getName().toLowerCase(Locale.US);
                if ("id".equals(name) || "_id".equals(name)) {
                    idField = f;
                    continue;
                }
                String def = "\"" + name + "\" " + type;
                if (column != null && !column.nullable()) def += " NOT NULL";
                if (column != null && column.unique()) def += " UNIQUE";
                fields.add(f);
                columns.add(name);
                definitions.add(def);
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return null;
    }

    /** Creates the table, or adds the columns an older table lacks. */
    void ensure(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String def : definitions) {
            sql.append(", ").append(def);
        }
        db.execSQL(sql.append(")").toString());

        Set<String> present = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                present.add(c.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        for (int i = 0; i < columns.size(); i++) {
            if (!present.contains(columns.get(i))) {
                // ALTER TABLE cannot add UNIQUE or NOT NULL without a default: the plain column.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + columns.get(i) + "\" "
                        + sqlType(fields.get(i).getType()));
            }
        }
    }

    /** A new instance through the no-argument constructor (Kotlin's or the noarg plugin's). */
    Object newInstance() {
        try {
            Constructor<?> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }

    /** Column values of model; with onlyChanged, only those differing from a new instance. */
    ContentValues values(Object model, boolean onlyChanged) {
        Object empty = onlyChanged ? newInstance() : null;
        ContentValues values = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            Object v = get(fields.get(i), model);
            if (onlyChanged) {
                Object d = get(fields.get(i), empty);
                if (v == null ? d == null : v.equals(d)) continue;
            }
            put(values, columns.get(i), v);
        }
        return values;
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) values.putNull(column);
        else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
        else if (v instanceof Integer) values.put(column, (Integer) v);
        else if (v instanceof Long) values.put(column, (Long) v);
        else if (v instanceof Short) values.put(column, (Short) v);
        else if (v instanceof Byte) values.put(column, (Byte) v);
        else if (v instanceof Float) values.put(column, (Float) v);
        else if (v instanceof Double) values.put(column, (Double) v);
        else values.put(column, v.toString());
    }

    /** Writes the row id into the model's id field, if it has one. */
    void setId(Object model, long id) {
        if (idField == null) return;
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) idField.set(model, (int) id);
            else if (t == long.class || t == Long.class) idField.set(model, id);
            else if (t == short.class || t == Short.class) idField.set(model, (short) id);
            else if (t == byte.class || t == Byte.class) idField.set(model, (byte) id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A model built from the cursor's current row (selected with "*"). */
    Object read(Cursor c) {
        Object model = newInstance();
        long id = c.getLong(c.getColumnIndexOrThrow("id"));
        ((DataSupport) model).baseObjId = id;
        setId(model, id);
        try {
            for (int i = 0; i < fields.size(); i++) {
                int index = c.getColumnIndex(columns.get(i));
                if (index < 0) continue;
                Field f = fields.get(i);
                Class<?> t = f.getType();
                if (c.isNull(index)) {
                    if (!t.isPrimitive()) f.set(model, null);
                    continue;
                }
                if (t == int.class || t == Integer.class) f.set(model, c.getInt(index));
                else if (t == long.class || t == Long.class) f.set(model, c.getLong(index));
                else if (t == short.class || t == Short.class) f.set(model, c.getShort(index));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(index));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(index) != 0);
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(index));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(index));
                else if (t == char.class || t == Character.class) {
                    String s = c.getString(index);
                    if (!s.isEmpty()) f.set(model, s.charAt(0));
                } else f.set(model, c.getString(index));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }
}
