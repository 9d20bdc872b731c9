/*
 * Wraps either a plain Android `SQLiteDatabase` or an encrypting `com.sqlitecrypt` database behind
 * one set of calls. `openDatabase` picks which one to open from whether a key is given. Each later
 * method forwards to the plain handle if it is set, and otherwise to the encrypted one.
 * Transaction calls do nothing here.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

public class SQLiteDatabaseAdapter {
	private android.database.sqlite.SQLiteDatabase _dbPlain;
    private com.sqlitecrypt.database.SQLiteDatabase _dbCrypt;

    private static String LICENSE = "LICENSE_KEY_PLACEHOLDER";
    
    public void openDatabase(String name, String key, int flags, android.content.Context context) {
        if (key != null) {
        	com.sqlitecrypt.database.SQLiteDatabase.loadLibs(context);
        	
        	com.sqlitecrypt.database.SQLiteDatabase db = com.sqlitecrypt.database.SQLiteDatabase.openDatabase(name, key, null, 0);
            
            if (db != null)
                db.execSQL("PRAGMA lic='" + LICENSE + "';");
            
            _dbCrypt = db;
        }
        else {
        	_dbPlain = android.database.sqlite.SQLiteDatabase.openDatabase(name, null, android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
        }
    }

    /**
     * The plain handle is checked first; the encrypted one is used only when no plain database was
     * opened.
     */
    public void close() {
        if (_dbPlain != null) {
            _dbPlain.close();
        }
        else {
            _dbCrypt.close();
        }
    }
    
    public int getVersion() {
        if (_dbPlain != null)
            return _dbPlain.getVersion();
        else
            return _dbCrypt.getVersion();
    }
    
    public void setVersion(int version) {
        if (_dbPlain != null)
            _dbPlain.setVersion(version);
        else
            _dbCrypt.setVersion(version);
    }

    public SQLiteStatementAdapter compileStatement(String sql){
        if (_dbPlain != null) {
            return new SQLiteStatementAdapter(_dbPlain.compileStatement(sql));
        }
        else {
            return new SQLiteStatementAdapter(_dbCrypt.compileStatement(sql));
        }
    }

    /**
     * No selection arguments are passed, so `sql` must already hold every value it needs.
     */
    public android.database.Cursor rawQuery(String sql) {
        if (_dbPlain != null) {
        	android.database.Cursor cursor = _dbPlain.rawQuery(sql, null);
            
            return cursor;
        }
        else {
        	android.database.Cursor cursor = _dbCrypt.rawQuery(sql, null);
            
            return cursor;
        }
    }
    
    // transactions are not handled by this adapter; these are no-ops
    public void beginTransaction() {
    }

    public void setTransactionSuccessful() {
    }

    public void endTransaction() {
    }
}
