// Stand-in for SQLiteCrypt's com.sqlitecrypt.database.SQLiteException (not served by any registry
// here): an android.database.sqlite.SQLiteException raised through the stand-in database.
package com.sqlitecrypt.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
