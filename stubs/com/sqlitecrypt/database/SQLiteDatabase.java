// Stand-in for SQLiteCrypt's com.sqlitecrypt.database.SQLiteDatabase (not served by any registry
// here): hands each call on to android.database.sqlite.SQLiteDatabase. NO ENCRYPTION: keys and
// passwords are taken and ignored, and the file on disk is plain SQLite.
package com.sqlitecrypt.database;

import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase _database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        _database = database;
    }

    boolean wraps(android.database.sqlite.SQLiteDatabase database) {
        return _database == database;
    }

    /** There is no native library to load. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    /** The key is ignored: the database stays unencrypted. */
    public void changePassword(String password) {
    }

    public void execSQL(String sql) {
        _database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        _database.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return _database.rawQuery(sql, selectionArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        try {
            return new SQLiteStatement(_database.compileStatement(sql));
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public void beginTransaction() {
        _database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        _database.setTransactionSuccessful();
    }

    public void endTransaction() {
        _database.endTransaction();
    }

    public boolean isOpen() {
        return _database.isOpen();
    }

    public void close() {
        _database.close();
    }

    public String getPath() {
        return _database.getPath();
    }

    public int getVersion() {
        return _database.getVersion();
    }

    public void setVersion(int version) {
        _database.setVersion(version);
    }
}
