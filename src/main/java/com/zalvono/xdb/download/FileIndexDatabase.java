/*
 * SQLite table that maps a download URL to its local file path, with a row id and the time the row
 * was first saved, so DownloadManager can find files it already has. Lookups go by url and read
 * only the first matching row. Updates and deletes go by that row's id, so saveRecord keeps one
 * row per URL when all writes go through it.
 */
package com.zalvono.xdb.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.sql.Timestamp;

public class FileIndexDatabase extends SQLiteOpenHelper {
    /**
     * Format of the lastAccessTime text; Timestamp.valueOf in findByUrl parses this same shape.
     */
    final static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    final static String TABLE_NAME = "file_indexes";
    public class FileIndexRecord {
        public String recordId;
        public String url;
        public String path;
        public Timestamp lastAccessTime;
    }
    public FileIndexDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" lets this statement run safely against a database that already has the
        // table.
        String sql = "create table if not exists " + TABLE_NAME + "(id integer primary key,url varchar,path varchar,lastAccessTime DATETIME)";
        db.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    public String removeByUrl(String url) {
        FileIndexRecord rec = findByUrl(url);
        if(rec == null) {
            return null;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Deletes only the row found above and returns its path only when the delete removed a
        // row.
        int c = db.delete(TABLE_NAME, "id = ?", new String[] { rec.recordId });
        return c != 0 ? rec.path : null;
    }
    public boolean saveRecord(String url, String path) {
        boolean b;
        FileIndexRecord rec = findByUrl(url);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        if(rec != null) {
            String[] args = new String[] { rec.recordId };
            // The update changes only path, so lastAccessTime keeps the time of the first insert.
            cv.put("path", path);
            b = db.update(TABLE_NAME, cv, "id = ?", args) > 0;
        }
        else {
            cv.put("url", url);
            cv.put("path", path);
            cv.put("lastAccessTime", DateFormat.format(DATE_PATTERN, System.currentTimeMillis()).toString());
            // insert returns -1 on failure, so any value of 0 or more means a row was written.
            b = db.insert(TABLE_NAME, null, cv) >= 0;
        }
        return b;
    }
    public FileIndexRecord findByUrl(String url) {
        FileIndexRecord result = null;
        Cursor cursor = getReadableDatabase().query(TABLE_NAME,
                new String[] { "id", "url", "path", "lastAccessTime" }, "url = ?", new String[] { url }, null, null, null
        );
        if(cursor != null) {
            if(cursor.getCount() > 0) {
                // When several rows share the URL, only the first one returned is read.
                cursor.moveToFirst();
                result = new FileIndexRecord();
                result.recordId = cursor.getString(0);
                result.url = cursor.getString(1);
                result.path = cursor.getString(2);
                // Timestamp.valueOf throws on a null or differently formatted value; rows written
                // by saveRecord always carry this format.
                result.lastAccessTime = Timestamp.valueOf(cursor.getString(3));
            }
            cursor.close();
        }
        return result;
    }
}
