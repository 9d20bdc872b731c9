// Stand-in for SQLiteCrypt's com.sqlitecrypt.database.SQLiteOpenHelper (not served by any registry
// here): hands on to android.database.sqlite.SQLiteOpenHelper. NO ENCRYPTION: the password is
// ignored and the file on disk is plain SQLite.
package com.sqlitecrypt.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper _helper;
    private SQLiteDatabase _database;

    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        _helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** The same wrapper while the helper hands back the same open database. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        android.database.sqlite.SQLiteDatabase database = _helper.getWritableDatabase();
        if (_database == null || !_database.wraps(database)) {
            _database = new SQLiteDatabase(database);
        }
        return _database;
    }

    public void close() {
        _helper.close();
    }
}
