/*
 * Generic store that keeps beans of one class in the SQLite table named after that class's simple
 * name, in one shared database file opened through MyApp's context. insert() turns a bean into a
 * Gson tree, takes its path field as the unique key and writes the whole JSON, replacing any row
 * with the same path. searchAll() turns each stored JSON back into the class. Every changing call
 * ends in onChange(), which subclasses override to announce the change. A bean class must be
 * listed in TABLES, since only those tables are created.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvalix.xzmscreenshare.AD.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite table per bean class: each row holds the bean's path and the bean as JSON. The path is
 * the key: adding a bean of a stored path replaces that row.
 */
public class BaseSqlUtil<T> {
    /**
     * Created only in onCreate, i.e. when the database file is first made at version 1.
     */
    private static final String[] TABLES = {"HistoryBean", "ApkBean", "ImageBean", "VideoBean", "MusicBean", "FileBean"};
    private static final Gson GSON = new Gson();
    private static SQLiteOpenHelper sHelper;
    private static Context sContext;
    private final Class<T> mClass;

    protected BaseSqlUtil(Class<T> cls) {
        mClass = cls;
    }

    private static synchronized SQLiteDatabase db() {
        // The helper is rebuilt if the application context differs from the one it was made with;
        // the old helper is closed first, so two open handles on the file never exist together.
        if (sHelper == null || sContext != MyApp.getContext()) {
            if (sHelper != null) {
                sHelper.close();
            }
            sContext = MyApp.getContext();
            sHelper = new SQLiteOpenHelper(sContext, "xzm.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String table : TABLES) {
                        // path TEXT UNIQUE is what makes CONFLICT_REPLACE in insert() replace a
                        // row with the same path: SQLite deletes the old row and the new one gets
                        // a fresh, higher id.
                        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, json TEXT)");
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    private String table() {
        return mClass.getSimpleName();
    }

    /** Called after every change of the table. */
    protected void onChange() {
    }

    public void add(T bean) {
        insert(db(), bean);
        onChange();
    }

    public void addList(List<T> beans) {
        SQLiteDatabase db = db();
        // One transaction for the whole list: either all beans are written or, on an exception,
        // none are and onChange() is not reached; a successful list gives a single onChange().
        db.beginTransaction();
        try {
            for (T bean : beans) {
                insert(db, bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        onChange();
    }

    private void insert(SQLiteDatabase db, T bean) {
        JsonObject json = GSON.toJsonTree(bean).getAsJsonObject();
        ContentValues values = new ContentValues();
        // Every bean must have a non-null path field: Gson leaves null fields out of the tree,
        // json.get then returns null, and getAsString throws.
        values.put("path", json.get("path").getAsString());
        values.put("json", json.toString());
        db.insertWithOnConflict(table(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every row, oldest first.
     */
    public List<T> searchAll() {
        List<T> list = new ArrayList<>();
        // Ordered by id, which grows with each insert, so a replaced row comes back as the newest.
        Cursor cursor = db().query(table(), new String[]{"json"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), mClass));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void delAll() {
        db().delete(table(), null, null);
        onChange();
    }

    /**
     * Deletes the rows of that path.
     */
    public void delByID(String path) {
        // Since path is UNIQUE, at most one row matches; onChange() runs even when none did.
        db().delete(table(), "path=?", new String[]{path});
        onChange();
    }
}
