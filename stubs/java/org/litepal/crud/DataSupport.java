// Stand-in for LitePal 1.x's org.litepal.crud.DataSupport (not served by Maven Central): a small ORM over
// android.database.sqlite. Each model class gets a table named after it, with an "id" key and one column per
// non-static field (String, int, long, short, boolean, float, double and their boxes); conditions are
// "col = ? and ..." followed by their arguments, which always go to SQLite as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    /**
     * The database name is fixed here, unlike LitePal, which takes the database name and version
     * from the litepal.xml file in the app's assets.
     */
    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;
    private static final Set<String> sTables = new HashSet<String>();

    private long baseObjId;

    /** Inserts this model as a new row, or updates its row once it has been saved or found. */
    public boolean save() {
        synchronized (DataSupport.class) {
            try {
                SQLiteDatabase db = database(getClass());
                String table = getClass().getSimpleName();
                ContentValues values = new ContentValues();
                for (Map.Entry<String, Field> column : columns(getClass()).entrySet()) {
                    put(values, column.getKey(), column.getValue().get(this));
                }
                if (baseObjId > 0
                        && db.update(table, values, ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                    return true;
                }
                long id = db.insertOrThrow(table, null, values);
                baseObjId = id;
                Field idField = idField(getClass());
                if (idField != null) {
                    if (idField.getType() == int.class || idField.getType() == Integer.class) {
                        idField.set(this, (int) id);
                    } else {
                        idField.set(this, id);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null);
        }
        StringBuilder where = new StringBuilder(ID + " in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = where.append(')').toString();
        return query(modelClass, conditions);
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        // Only the model's columns are written; a key the table has no column for is left out.
        Set<String> known = columns(modelClass).keySet();
        ContentValues kept = new ContentValues();
        for (String key : values.keySet()) {
            if (known.contains(key)) {
                put(kept, key, values.get(key));
            }
        }
        if (kept.size() == 0) {
            return 0;
        }
        return db.update(modelClass.getSimpleName(), kept, clause(conditions), args(conditions));
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = database(modelClass);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(modelClass.getSimpleName(), null, clause(conditions), args(conditions),
                null, null, ID);
        try {
            Map<String, Field> columns = columns(modelClass);
            Field idField = idField(modelClass);
            int idIndex = cursor.getColumnIndex(ID);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                long id = cursor.getLong(idIndex);
                if (model instanceof DataSupport) {
                    ((DataSupport) model).baseObjId = id;
                }
                if (idField != null) {
                    read(cursor, idIndex, idField, model);
                }
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    read(cursor, cursor.getColumnIndex(column.getKey()), column.getValue(), model);
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without arguments", e);
        }
    }

    /** The model's own "id" field, if it declares one; it is kept in the table's key column. */
    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (ID.equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())
                        && (type == int.class || type == long.class || type == Integer.class || type == Long.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** Column name to field, for every non-static, non-transient field of a supported type. */
    private static Map<String, Field> columns(Class<?> modelClass) {
        Map<String, Field> columns = new LinkedHashMap<String, Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null || ID.equalsIgnoreCase(field.getName())
                        || columns.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field.getName(), field);
            }
        }
        return columns;
    }

    /**
     * Only these types get a column, and a field of any other type, such as java.util.Date, is
     * never stored or read back; LitePal, unlike this stub, also keeps Date fields.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object model) {
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            value = s.isEmpty() ? null : s.charAt(0);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else {
            value = cursor.getDouble(index);
        }
        if (value == null) {
            return;
        }
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The database of the running application, with the model's table made or widened to its fields. */
    private static SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePalApplication has not been created");
        }
        if (sHelper == null || sHelperContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sTables.clear();
            sHelperContext = context;
            // The version stays 1 and both callbacks are empty, so nothing is built or changed on
            // create or upgrade. LitePal, unlike this stub, builds the tables mapped in
            // litepal.xml and upgrades them when that version rises. Here each model's table is
            // made on that model's first use, and columns are only ever added.
            sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        String table = modelClass.getSimpleName();
        if (sTables.add(table)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> present = new HashSet<String>();
            Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (info.moveToNext()) {
                    present.add(info.getString(info.getColumnIndex("name")).toLowerCase());
                }
            } finally {
                info.close();
            }
            for (Map.Entry<String, Field> column : columns(modelClass).entrySet()) {
                if (!present.contains(column.getKey().toLowerCase())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.getKey() + " "
                            + sqlType(column.getValue().getType()));
                }
            }
        }
        return db;
    }
}
