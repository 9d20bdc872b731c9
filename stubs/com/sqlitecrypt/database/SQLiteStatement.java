// Stand-in for SQLiteCrypt's com.sqlitecrypt.database.SQLiteStatement (not served by any registry
// here): hands each call on to an android.database.sqlite.SQLiteStatement. No encryption.
package com.sqlitecrypt.database;

public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement _statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        _statement = statement;
    }

    public void execute() {
        _statement.execute();
    }

    public int executeUpdateDelete() {
        return _statement.executeUpdateDelete();
    }

    public void bindString(int index, String value) {
        _statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        _statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        _statement.bindDouble(index, value);
    }

    public void bindNull(int index) {
        _statement.bindNull(index);
    }

    public void close() {
        _statement.close();
    }
}
