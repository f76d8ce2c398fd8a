// Stand-in for LitePal's DataSupport (org.litepal.crud), written from the app's callers: entity
// classes extend it and are stored as real SQLite rows, one table per class (the class's simple
// name in lower case) with one column per field of a simple type (the field name in lower case:
// numbers, booleans as 0/1, String, char, java.util.Date as milliseconds) plus the row id "id".
// An entity field named id (int or long) is the row id: a positive value is kept as the row id,
// otherwise the new row id is written back into it (an id field of another type is not stored).
// Associations: a field whose type is another entity is stored as the column <its table>_id
// (when that entity is saved); a List of entities is found through the column <this table>_id of
// their table; both are filled only by the eager finds (isEager true). Tables and missing columns
// are created when a class is first used. The database (litepal.db) belongs to the running
// Application, found through android.app.ActivityThread.currentApplication().
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final Object LOCK = new Object();
    private static Context sApp;
    private static SQLiteDatabase sDb;
    private static final Set<String> sTables = new HashSet<>();

    /** The row id, 0 while the object is not saved. Transient: Gson and serialization skip it. */
    private transient long baseObjId;

    // ---------------------------------------------------------------- instance

    /** Inserts the object, or updates its row when it was saved before; false when that fails. */
    public boolean save() {
        synchronized (LOCK) {
            try {
                SQLiteDatabase db = db(getClass());
                ContentValues values = values(this, false);
                String table = table(getClass());
                String[] row = {String.valueOf(baseObjId)};
                if (baseObjId == 0 || db.update(table, values, "id = ?", row) == 0) {
                    if (baseObjId > 0) { // its row was deleted: insert it again under its id
                        values.put(q("id"), baseObjId);
                    }
                    long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (id == -1) {
                        return false;
                    }
                    baseObjId = id;
                    Field idField = idField(getClass());
                    if (idField != null) {
                        write(idField, this, id);
                    }
                }
                linkChildren(db);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Updates the rows matching the conditions (all rows without conditions) with the fields of
     * this object that hold a value other than their default (null, 0, false); returns the count.
     */
    public int updateAll(String... conditions) {
        synchronized (LOCK) {
            ContentValues values = values(this, true);
            if (values.size() == 0) {
                return 0;
            }
            return db(getClass()).update(table(getClass()), values, clause(conditions), args(conditions));
        }
    }

    // ---------------------------------------------------------------- static

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return findAll(modelClass, false, ids);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null, null, null, isEager);
        }
        StringBuilder in = new StringBuilder();
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, null, "id in (" + in + ")", args, "id", isEager);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return find(modelClass, id, false);
    }

    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        return first(query(modelClass, null, "id = ?", new String[]{String.valueOf(id)}, null, isEager));
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    public static <T> T findFirst(Class<T> modelClass, boolean isEager) {
        return first(query(modelClass, null, null, null, "id asc limit 1", isEager));
    }

    public static <T> T findLast(Class<T> modelClass) {
        return findLast(modelClass, false);
    }

    public static <T> T findLast(Class<T> modelClass, boolean isEager) {
        return first(query(modelClass, null, null, null, "id desc limit 1", isEager));
    }

    /** Runs a query: sql[0] is the SQL, the rest its arguments. A missing table reads as no rows. */
    public static Cursor findBySQL(String... sql) {
        synchronized (LOCK) {
            try {
                return db(null).rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
            } catch (SQLiteException e) {
                // A missing table gives an empty cursor in this stub. LitePal passes the query
                // straight to SQLite, whose exception for an unknown table reaches the caller.
                if (String.valueOf(e.getMessage()).contains("no such table")) {
                    return new MatrixCursor(new String[0]);
                }
                throw e;
            }
        }
    }

    /** Deletes the rows matching the conditions (all rows without conditions); returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LOCK) {
            return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
        }
    }

    /** Sets the given columns in the rows matching the conditions; returns the count. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        synchronized (LOCK) {
            return db(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
        }
    }

    // ---------------------------------------------------------------- queries (ClusterQuery)

    static <T> List<T> query(Class<T> modelClass, String[] columns, String where, String[] args,
                             String orderAndLimit, boolean isEager) {
        synchronized (LOCK) {
            SQLiteDatabase db = db(modelClass);
            String sql = "select " + (columns == null ? "*" : "id, " + join(columns)) + " from "
                    + table(modelClass) + (where == null ? "" : " where " + where)
                    + " order by " + (orderAndLimit == null ? "id" : orderAndLimit);
            List<T> result = new ArrayList<>();
            Cursor cursor = db.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    result.add(read(modelClass, cursor));
                }
            } finally {
                cursor.close();
            }
            if (isEager) {
                for (T item : result) {
                    ((DataSupport) item).loadAssociations(db);
                }
            }
            return result;
        }
    }

    static double aggregate(Class<?> modelClass, String function, String where, String[] args) {
        synchronized (LOCK) {
            Cursor cursor = db(modelClass).rawQuery("select " + function + " from " + table(modelClass)
                    + (where == null ? "" : " where " + where), args);
            try {
                return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
            } finally {
                cursor.close();
            }
        }
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // ---------------------------------------------------------------- database and tables

    private static SQLiteDatabase db(Class<?> modelClass) {
        Context app = application();
        if (sDb == null || app != sApp) {
            if (sDb != null) {
                sDb.close();
            }
            sApp = app;
            // The database name is fixed here, and each table is made from its class's fields on
            // first use. LitePal instead takes the name, version and mapped classes from
            // litepal.xml and creates all mapped tables when it first opens the database.
            sDb = app.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sTables.clear();
        }
        if (modelClass != null && sTables.add(table(modelClass))) {
            createTable(modelClass);
        }
        return sDb;
    }

    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("DataSupport: no Application", e);
        }
        throw new IllegalStateException("DataSupport: no Application");
    }

    private static void createTable(Class<?> modelClass) {
        String table = table(modelClass);
        sDb.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
        for (Field f : fields(modelClass)) {
            if (simple(f.getType())) {
                addColumn(table, column(f), sqlType(f.getType()));
            } else if (entity(f.getType())) {
                addColumn(table, fk(f.getType()), "integer");
            }
        }
    }

    private static void addColumn(String table, String column, String type) {
        Cursor cursor = sDb.rawQuery("pragma table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        // Columns are only ever added: a column whose field was removed or changed type stays as
        // it is. LitePal, when the version in litepal.xml rises, rebuilds its tables to match the
        // classes.
        sDb.execSQL("alter table " + table + " add column " + q(column) + " " + type);
    }

    // ---------------------------------------------------------------- mapping

    /** The quoted table name (quoted so that names like "order" work). */
    static String table(Class<?> modelClass) {
        return q(modelClass.getSimpleName().toLowerCase());
    }

    /** The column pointing at a row of the class's table. */
    private static String fk(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase() + "_id";
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    private static String column(Field f) {
        return f.getName().toLowerCase();
    }

    /** The stored fields: non-static, non-transient, declared from the class up to DataSupport. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && !"id".equalsIgnoreCase(f.getName())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if ("id".equalsIgnoreCase(f.getName()) && !Modifier.isStatic(f.getModifiers())
                        && (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean simple(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Date.class || t == Integer.class
                || t == Long.class || t == Short.class || t == Byte.class || t == Float.class
                || t == Double.class || t == Boolean.class || t == Character.class;
    }

    private static boolean entity(Class<?> t) {
        return DataSupport.class.isAssignableFrom(t);
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        return "integer";
    }

    /** The entity class of a List/Collection-of-entities field, or null. */
    private static Class<?> elementEntity(Field f) {
        if (!Collection.class.isAssignableFrom(f.getType()) || !(f.getGenericType() instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        return arg instanceof Class && entity((Class<?>) arg) ? (Class<?>) arg : null;
    }

    private static ContentValues values(DataSupport object, boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            Field idField = idField(object.getClass());
            if (!changedOnly && idField != null && object.baseObjId == 0) {
                Number id = (Number) idField.get(object);
                if (id != null && id.longValue() > 0) {
                    values.put(q("id"), id.longValue());
                }
            }
            for (Field f : fields(object.getClass())) {
                Object v = f.get(object);
                Class<?> t = f.getType();
                if (entity(t)) {
                    long linked = v == null ? 0 : ((DataSupport) v).baseObjId;
                    if (linked > 0) {
                        values.put(q(fk(t)), linked);
                    }
                    continue;
                }
                if (!simple(t) || (changedOnly && isDefault(v))) {
                    continue;
                }
                String c = q(column(f));
                if (v == null) {
                    values.putNull(c);
                } else if (v instanceof Boolean) {
                    values.put(c, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    values.put(c, ((Date) v).getTime());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(c, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(c, ((Number) v).longValue());
                } else {
                    values.put(c, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static boolean isDefault(Object v) {
        return v == null || Boolean.FALSE.equals(v) || (v instanceof Number && ((Number) v).doubleValue() == 0)
                || (v instanceof Character && (Character) v == 0);
    }

    private static <T> T read(Class<T> modelClass, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            ((DataSupport) object).baseObjId = id;
            Field idField = idField(modelClass);
            if (idField != null) {
                write(idField, object, id);
            }
            for (Field f : fields(modelClass)) {
                int i = cursor.getColumnIndex(column(f));
                if (i >= 0 && simple(f.getType())) {
                    f.set(object, cell(f.getType(), cursor, i));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("DataSupport: can't build " + modelClass, e);
        }
    }

    private static Object cell(Class<?> t, Cursor c, int i) {
        boolean isNull = c.isNull(i);
        if (isNull && !t.isPrimitive()) {
            return null;
        }
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s == null || s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        return new Date(c.getLong(i)); // Date
    }

    private static void write(Field idField, Object object, long id) {
        try {
            Class<?> t = idField.getType();
            idField.set(object, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- associations

    /** After a save: points the saved entities of this object's entity lists at this row. */
    private void linkChildren(SQLiteDatabase db) {
        // Each entity list is taken as one-to-many, through a column in the child's table. LitePal
        // instead keeps a join table when the child class also holds a list of this class
        // (many-to-many), which this stub never does.
        String fk = fk(getClass());
        try {
            for (Field f : fields(getClass())) {
                Class<?> child = elementEntity(f);
                Collection<?> items = child == null ? null : (Collection<?>) f.get(this);
                if (items == null) {
                    continue;
                }
                db(child);
                addColumn(table(child), fk, "integer");
                for (Object item : items) {
                    if (item != null && ((DataSupport) item).baseObjId > 0) {
                        ContentValues cv = new ContentValues();
                        cv.put(q(fk), baseObjId);
                        db.update(table(child), cv, "id = ?", new String[]{String.valueOf(((DataSupport) item).baseObjId)});
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills this object's entity fields and entity lists from their rows (one level deep). */
    @SuppressWarnings("unchecked")
    private void loadAssociations(SQLiteDatabase db) {
        String fk = fk(getClass());
        try {
            for (Field f : fields(getClass())) {
                Class<?> t = f.getType();
                if (entity(t)) {
                    Cursor c = db.rawQuery("select " + q(fk(t)) + " from " + table(getClass())
                            + " where id = ?", new String[]{String.valueOf(baseObjId)});
                    long linked = 0;
                    try {
                        if (c.moveToFirst() && !c.isNull(0)) {
                            linked = c.getLong(0);
                        }
                    } finally {
                        c.close();
                    }
                    f.set(this, linked > 0 ? find(t, linked) : null);
                    continue;
                }
                Class<?> child = elementEntity(f);
                if (child != null) {
                    db(child);
                    addColumn(table(child), fk, "integer");
                    List<Object> items = (List<Object>) query(child, null, q(fk) + " = ?",
                            new String[]{String.valueOf(baseObjId)}, null, false);
                    if (f.getType().isAssignableFrom(ArrayList.class)) {
                        f.set(this, items);
                    } else {
                        Collection<Object> target = (Collection<Object>) f.getType().getDeclaredConstructor().newInstance();
                        target.addAll(items);
                        f.set(this, target);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() == 0 ? "" : ", ").append(p);
        }
        return sb.toString();
    }
}
