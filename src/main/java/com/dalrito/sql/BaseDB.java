/*
 * Shared SQLite helper in which each subclass owns one table in its own database file and mirrors
 * its columns in same-named fields. query returns rows as maps of strings. load copies the first
 * matching row into the fields by reflection, save writes the fields back as an insert-or-replace,
 * and clear resets them. The column list is read from the live table, so a column with no matching
 * field declared on the subclass is skipped in both directions.
 */
package com.dalrito.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各資料表的共用底層：一個資料表一個 SQLite 檔（表名 + ".db"）。
 * 與欄位同名的子類別成員由 save()/load()/clear() 搬移，值一律以字串進出。
 */
class BaseDB extends SQLiteOpenHelper {
    final String table;
    private final String createSql;

    BaseDB(Context context, String table, String createSql) {
        // The schema version stays 1 and onUpgrade does nothing, so createSql runs only when the
        // file is first created.
        super(context, table + ".db", null, 1);
        this.table = table;
        this.createSql = createSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 每列一個 HashMap，鍵為欄位名稱，NULL 讀成 ""
    ArrayList<HashMap<String, Object>> query(String sql, String... args) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            HashMap<String, Object> row = new HashMap<>();
            // Every value goes through getString, so an integer arrives as text such as "42" and
            // callers must parse it.
            for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.isNull(i) ? "" : c.getString(i));
            list.add(row);
        }
        c.close();
        return list;
    }

    // 第一筆符合的資料放進同名成員；沒有資料時成員不變
    boolean load(String where, String... args) {
        ArrayList<HashMap<String, Object>> rows = query("SELECT * FROM " + table + " WHERE " + where, args);
        if (rows.isEmpty()) return false;
        for (String name : rows.get(0).keySet()) set(name, rows.get(0).get(name).toString());
        return true;
    }

    // 以同名成員新增或取代一筆
    void save() {
        ContentValues cv = new ContentValues();
        for (String name : columns()) {
            Field f = field(name);
            try {
                Object v = f == null ? null : f.get(this);
                // A missing field or a null value leaves the column out, so the replacing row
                // stores NULL in that column.
                if (v != null) cv.put(name, v.toString());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // 同名成員回到空值（"" 或 0）
    void clear() {
        for (String name : columns()) set(name, "");
    }

    private String[] columns() {
        // LIMIT 0 returns no rows but still carries the column names.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        String[] names = c.getColumnNames();
        c.close();
        return names;
    }

    private Field field(String name) {
        try {
            // getDeclaredField looks only at the runtime subclass, which is why private fields
            // such as RecordDetectDB.is_finish are reached and inherited fields are not.
            Field f = getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private void set(String name, String value) {
        Field f = field(name);
        if (f == null) return;
        try {
            // An empty string becomes 0 for int and long fields, which is how clear() zeroes them.
            // Other fields take the string as it is, and non-numeric text in a numeric field
            // throws NumberFormatException.
            if (f.getType() == int.class) f.setInt(this, value.isEmpty() ? 0 : Integer.parseInt(value));
            else if (f.getType() == long.class) f.setLong(this, value.isEmpty() ? 0 : Long.parseLong(value));
            else f.set(this, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
