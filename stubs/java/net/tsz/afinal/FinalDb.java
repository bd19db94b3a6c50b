/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal), which no package registry serves. A small working
 * replacement on Android's SQLite with the calls the app makes: one table per entity class, one
 * column per plain field, and an int field named "id" as the auto-increment key when present.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

    private final SQLiteDatabase db;
    private final boolean debug;

    private FinalDb(Context context, String dbName, boolean debug) {
        this.db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        this.debug = debug;
    }

    public static FinalDb create(Context context, String dbName, boolean isDebug) {
        return new FinalDb(context, dbName, isDebug);
    }

    /**
     * Writes the new row id back into an id field that held 0, whereas afinal's save leaves the
     * entity's id as it was and its saveBindId is the call that binds it.
     */
    public void save(Object entity) {
        String table = table(entity.getClass());
        ContentValues values = values(entity);
        Field id = idField(entity.getClass());
        if (id != null && ((Number) get(id, entity)).longValue() == 0) {
            values.remove("id");
        }
        long row = db.insert(table, null, values);
        if (id != null && row > 0 && ((Number) get(id, entity)).longValue() == 0) {
            set(id, entity, row);
        }
    }

    public void update(Object entity, String strWhere) {
        ContentValues values = values(entity);
        if (idField(entity.getClass()) != null) {
            values.remove("id");
        }
        db.update(table(entity.getClass()), values, strWhere, null);
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(table(clazz), null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAll(clazz, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(table(clazz), null, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field f : fields(clazz)) {
                    int col = cursor.getColumnIndex(f.getName());
                    if (col < 0 || cursor.isNull(col)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) set(f, entity, cursor.getString(col));
                    else if (t == double.class || t == Double.class || t == float.class || t == Float.class) set(f, entity, cursor.getDouble(col));
                    else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(col) != 0);
                    else set(f, entity, cursor.getLong(col));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private String table(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        boolean first = true;
        for (Field f : fields(clazz)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append(f.getName());
            if (f.getName().equals("id") && idField(clazz) != null) sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        sql.append(")");
        if (debug) Log.d("FinalDb", sql.toString());
        db.execSQL(sql.toString());
        return name;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class)) return f;
        }
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            values.put(f.getName(), v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : v == null ? null : String.valueOf(v));
        }
        return values;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            Class<?> t = f.getType();
            if (value instanceof Number) {
                Number n = (Number) value;
                if (t == int.class || t == Integer.class) value = n.intValue();
                else if (t == long.class || t == Long.class) value = n.longValue();
                else if (t == float.class || t == Float.class) value = n.floatValue();
                else if (t == double.class || t == Double.class) value = n.doubleValue();
                else if (t == String.class) value = String.valueOf(n);
            }
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
