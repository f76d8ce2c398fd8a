package com.aldevik.smartschool.bbx.com.xunyun.classmanage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地表（DBOpenHelper建的class_table、class_table2、teacher_subject、message_notify等）的读写工具。
 * 对象与表的一行之间按字段名与列名（不分大小写）对应；条件以列名数组与值数组给出，值作为参数传入SQL。
 */
public class DataBaseTool {

	private static DataBaseTool instance;

	private final DBOpenHelper helper;

	private DataBaseTool(Context context) {
		// Uses the application context so the shared helper does not hold on to an Activity.
		helper = new DBOpenHelper(context.getApplicationContext());
	}

	public static synchronized DataBaseTool getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseTool(context);
		}
		return instance;
	}

	/**
	 * 插入一行，取对象中与表的列同名的字段的值
	 * @return 新行的rowid，失败为-1
	 */
	public synchronized long insert(String table, Object model) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.insert(table, null, toValues(db, table, model));
	}

	/**
	 * 删除满足条件的行；没有条件时删除全部
	 */
	public synchronized int delete(String table, String[] columns, String[] values) {
		// A null or empty columns array gives a null clause and null args, which deletes every
		// row; values must give one entry per column, in the same order.
		return helper.getWritableDatabase().delete(table, where(columns), args(columns, values));
	}

	/**
	 * 用对象中非空的字段更新满足条件的行
	 */
	public synchronized int update(String table, Object model, String[] columns, String[] values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Primitive fields are never null once boxed, so they are always written, 0 or false
		// included; only null object fields leave a column unchanged.
		return db.update(table, toValues(db, table, model), where(columns), args(columns, values));
	}

	/**
	 * 查询，每一行转成一个clazz对象（列名对应的字段赋值）
	 * @param columns 查询的列，null为全部
	 * @param selection 条件列名，各列“= ?”并且
	 * @param selectionArgs 条件值
	 */
	public synchronized <T> List<T> select(Class<T> clazz, boolean distinct, String table, String[] columns,
			String[] selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = helper.getReadableDatabase().query(distinct, table, columns, where(selection),
				args(selection, selectionArgs), groupBy, having, orderBy, null);
		try {
			while (cursor.moveToNext()) {
				// clazz needs an accessible no-argument constructor; otherwise the reflection
				// error is rethrown as IllegalArgumentException naming the class.
				T item = clazz.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = findField(clazz, cursor.getColumnName(i));
					// SQL NULL values and columns with no matching field leave the field at its
					// default.
					if (field != null && !cursor.isNull(i)) {
						field.set(item, readValue(cursor, i, field.getType()));
					}
				}
				list.add(item);
			}
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 满足条件的行数
	 */
	public synchronized int getCount(boolean distinct, String table, String[] columns, String[] selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = helper.getReadableDatabase().query(distinct, table, columns, where(selection),
				args(selection, selectionArgs), groupBy, having, orderBy, null);
		try {
			// Counts the rows the query returns, so with groupBy set it is the number of groups.
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	private static String where(String[] columns) {
		if (columns == null || columns.length == 0) return null;
		StringBuilder sb = new StringBuilder();
		for (String column : columns) {
			if (sb.length() > 0) sb.append(" and ");
			// For {"teamId", "type"} this builds "teamId = ? and type = ?".
			sb.append(column).append(" = ?");
		}
		return sb.toString();
	}

	private static String[] args(String[] columns, String[] values) {
		return columns == null || columns.length == 0 ? null : values;
	}

	private static ContentValues toValues(SQLiteDatabase db, String table, Object model) {
		ContentValues values = new ContentValues();
		// Each result row describes one column, and its name column gives that column's name.
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				String column = cursor.getString(nameIndex);
				Field field = findField(model.getClass(), column);
				if (field == null) continue;
				Object value = field.get(model);
				if (value == null) continue;
				// Other types, strings included, go in as their toString text.
				if (value instanceof Integer) values.put(column, (Integer) value);
				else if (value instanceof Long) values.put(column, (Long) value);
				else if (value instanceof Boolean) values.put(column, (Boolean) value);
				else if (value instanceof Double) values.put(column, (Double) value);
				else if (value instanceof Float) values.put(column, (Float) value);
				else values.put(column, value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(model.getClass().getName(), e);
		} finally {
			cursor.close();
		}
		return values;
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) return cursor.getInt(index);
		if (type == long.class || type == Long.class) return cursor.getLong(index);
		// Booleans are stored as integers, so any nonzero value reads back as true.
		if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
		if (type == double.class || type == Double.class) return cursor.getDouble(index);
		if (type == float.class || type == Float.class) return cursor.getFloat(index);
		return cursor.getString(index);
	}

	private static Field findField(Class<?> clazz, String column) {
		// Stops before Object; subclass fields are checked first, so they win over an inherited
		// field with the same name.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) continue;
				if (field.getName().equalsIgnoreCase(column)) {
					// Lets private fields be read and set.
					field.setAccessible(true);
					return field;
				}
			}
		}
		return null;
	}
}
