/*
 * Part of the replacement of LitePal for this project (LitePal is not served by any registry):
 * opens the app's SQLite database through android.database.sqlite. Name, version and the mapped
 * model classes come from assets/litepal.xml:
 *   <litepal><dbname value="..."/><version value="..."/><list><mapping class="..."/></list></litepal>
 * Tables of the mapped classes are created with the database; a model class used later gets its
 * table (and any column it lacks) on first use in the process.
 */
package org.litepal.crud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePal;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Store {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> ensured = new HashSet<>();

    private Store() {
    }

    /** Forgets the open database; called by LitePal.initialize. */
    public static synchronized void reset() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        ensured.clear();
    }

    /** The writable database, with the table of modelClass present. */
    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (helper == null) {
            helper = open(LitePal.getContext());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (ensured.add(modelClass)) {
            ModelTable.of(modelClass).ensure(db);
        }
        return db;
    }

    private static SQLiteOpenHelper open(final Context context) {
        String name = "litepal";
        int version = 1;
        final List<String> mapped = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    String tag = parser.getName();
                    if ("dbname".equals(tag)) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(tag)) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(tag)) {
                        mapped.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (!name.endsWith(".db")) {
            name = name + ".db";
        }
        return new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createMapped(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                createMapped(db);
            }

            private void createMapped(SQLiteDatabase db) {
                for (String className : mapped) {
                    try {
                        ModelTable.of(Class.forName(className, true, context.getClassLoader())).ensure(db);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
                    }
                }
            }
        };
    }
}
