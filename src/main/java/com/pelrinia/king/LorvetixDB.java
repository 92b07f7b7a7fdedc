/*
 * Wraps one SQLite database file with a catch-all helper for each statement kind: dropping or
 * creating a table, querying, inserting, deleting and updating. Each helper opens the database
 * itself through getWritableDatabase or getReadableDatabase. Callers only construct it with a name
 * and version, and close it afterwards. Every failure is caught, logged under the method's name
 * and turned into false, null or -1, so callers must check return values instead of expecting
 * exceptions.
 */
package com.pelrinia.king;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LorvetixDB extends SQLiteOpenHelper {
    public LorvetixDB(Context context, String DATABASE_NAME, int DATABASE_VERSION) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Left empty, so a freshly created database file has no tables until CTable is called.
     */
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Runs when the version passed to the constructor is higher than the stored one. Errors are
     * only logged, so the upgrade completes and the new version is recorded either way.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String sql = "DROP TABLE IF EXISTS 表名称";
            db.execSQL(sql);
        } catch (Exception e) {
            Log.i("onUpgrade", e.toString());
        }
    }

    public boolean DTable(String TABLE_NAME) {//删表
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Table names can't be bound as ? arguments, so the name is concatenated into the
            // statement. IF EXISTS makes dropping a missing table succeed and return true.
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(sql);
        } catch (Exception e) {
            Log.i("DTable", e.toString());
            return false;
        }
        return true;
    }

    public boolean CTable(String CTsql) {//创建表
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(CTsql);
        } catch (Exception e) {
            Log.i("CTable", e.toString() + "/" + CTsql);
            return false;
        }
        return true;
    }

    public Cursor select(String TName, String[] columns, String selection, String[] selectionArgs, String groupBy,
                         String having, String orderBy) {
        Cursor cursor;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Returns an open cursor that the caller must close. Returns null if opening the
            // database or running the query threw, for example when the table does not exist yet.
            cursor = db.query(TName, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            Log.i("select", e.toString());
            return null;
        }
        return cursor;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        long _id;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // SQLiteDatabase.insert itself returns -1 on a failed insert, and -1 is also returned
            // when an exception escapes, so callers see both cases the same way.
            _id = db.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            Log.i("insert", e.toString());
            return -1;
        }
        return _id;
    }


    public boolean delete(String table, String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Returns true whenever no exception occurred, including when no row matched, because
            // the affected-row count is discarded.
            db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            Log.i("delete", e.toString());
            return false;
        }
        return true;
    }

    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Same contract as delete: true means the statement ran, not that any row changed.
            db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            Log.i("update", e.toString());
            return false;
        }
        return true;
    }

}
