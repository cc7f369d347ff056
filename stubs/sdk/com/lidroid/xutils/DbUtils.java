/*
 * Working replacement for xUtils 2's DbUtils (served by no registry), over android.database.sqlite:
 * one table per entity class, named after the class, with a column per non-static field; a field
 * named "id" is the integer primary key. Values go in as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			// Annotations such as @Column and @Transient are not read here, unlike in xUtils; only
			// the Java static and transient modifiers drop a field.
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static boolean isId(Field f) {
		// Only a field named id is the key, whereas xUtils also takes a field named _id or one
		// marked @Id.
		return f.getName().equals("id");
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == long.class || t == Integer.class || t == Long.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private synchronized String table(Class<?> type) {
		// Tables take the simple class name, whereas xUtils uses the full class name with dots
		// turned to underscores, or the name given by @Table.
		String name = type.getSimpleName();
		if (tables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
			boolean hasId = false;
			List<String> defs = new ArrayList<String>();
			for (Field f : columns(type)) {
				if (isId(f)) {
					hasId = true;
					defs.add("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					defs.add("\"" + f.getName() + "\" " + sqlType(f.getType()));
				}
			}
			if (!hasId) {
				defs.add(0, "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			}
			for (int i = 0; i < defs.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(defs.get(i));
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		String name = table(entities.get(0).getClass());
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				ContentValues values = new ContentValues();
				for (Field f : columns(entity.getClass())) {
					Object v = f.get(entity);
					if (isId(f) && (v == null || ((Number) v).longValue() == 0)) {
						continue;
					}
					if (v == null) {
						values.putNull(f.getName());
					} else if (v instanceof Boolean) {
						values.put(f.getName(), (Boolean) v ? 1 : 0);
					} else {
						values.put(f.getName(), v.toString());
					}
				}
				long rowId = db.insertOrThrow("\"" + name + "\"", null, values);
				for (Field f : columns(entity.getClass())) {
					if (isId(f)) {
						setValue(entity, f, String.valueOf(rowId));
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.endTransaction();
		}
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, null);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			db.delete("\"" + table(entityType) + "\"", null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			String name = table(selector.entityType);
			String where = null;
			String[] args = null;
			if (selector.column != null) {
				if (!selector.op.matches("=|!=|<>|<|>|<=|>=|(?i)like")) {
					throw new IllegalArgumentException("operator " + selector.op);
				}
				where = "\"" + selector.column.replace("\"", "") + "\" " + selector.op + " ?";
				args = new String[] { String.valueOf(selector.value) };
			}
			cursor = db.query("\"" + name + "\"", null, where, args, null, null, null, limit);
			while (cursor.moveToNext()) {
				T entity = (T) selector.entityType.newInstance();
				for (Field f : columns(selector.entityType)) {
					int index = cursor.getColumnIndex(f.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						setValue(entity, f, cursor.getString(index));
					}
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private static void setValue(Object entity, Field f, String v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == int.class || t == Integer.class) {
			f.set(entity, Integer.valueOf(v));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, Long.valueOf(v));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, "1".equals(v) || "true".equals(v));
		} else if (t == double.class || t == Double.class) {
			f.set(entity, Double.valueOf(v));
		} else if (t == float.class || t == Float.class) {
			f.set(entity, Float.valueOf(v));
		} else if (t == String.class) {
			f.set(entity, v);
		}
	}
}
