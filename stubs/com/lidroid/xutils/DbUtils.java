// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: reads an entity's rows from an SQLite
// database file, each column into the field of the same name (the table named by @Table, else the class name
// with '.' as '_').
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Table;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> OPENED = new HashMap<>();
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The database file dbDir/dbName, opened once and shared by later calls. */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
        // This stub shares instances by full file path; the library keys them by database name
        // alone, so two folders with the same file name share one instance in the library.
        File file = new File(dbDir, dbName);
        DbUtils db = OPENED.get(file.getPath());
        if (db == null) {
            file.getParentFile().mkdirs();
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            OPENED.put(file.getPath(), db);
        }
        return db;
    }

    /** Every row of the entity's table, or null when the database has no such table. */
    public <T> List<T> findAll(Class<T> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        String name = table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
        try (Cursor exists = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{name})) {
            if (!exists.moveToFirst()) {
                return null;
            }
        }
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor c = database.rawQuery("SELECT * FROM \"" + name + "\"", null)) {
            while (c.moveToNext()) {
                T row = entityType.getDeclaredConstructor().newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = field(entityType, c.getColumnName(i));
                    if (f != null && !c.isNull(i)) {
                        f.setAccessible(true);
                        f.set(row, value(c, i, f.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> t = type; t != null && t != Object.class; t = t.getSuperclass()) {
            try {
                return t.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Object value(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        }
        // Any other field type is given the column's text here, so only String fields can take it;
        // the library converts more types, such as Date, through its column converters.
        return c.getString(i);
    }
}
