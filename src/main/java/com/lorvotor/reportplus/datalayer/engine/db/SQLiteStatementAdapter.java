/*
 * Wraps one compiled statement, from either the platform SQLite or the encrypting library, behind
 * a single set of bind, execute and close methods. Each constructor sets one field and nulls the
 * other. Every method checks the plain statement first and otherwise forwards to the encrypted
 * one.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.database.sqlite.SQLiteStatement;

public class SQLiteStatementAdapter {

	/**
	 * Both fields are final, so an adapter stays tied to one statement for its whole life.
	 */
	final private com.sqlitecrypt.database.SQLiteStatement _stmtCrypt;
	final private android.database.sqlite.SQLiteStatement _stmtPlain;

	/**
	 * Constructor if we are using the plain sqlite
	 */
	public SQLiteStatementAdapter(android.database.sqlite.SQLiteStatement stmt) {
		_stmtPlain = stmt;
		_stmtCrypt = null;
	}

	/**
	 * Constructor if we are using SQLite crypt
	 */
	public SQLiteStatementAdapter(com.sqlitecrypt.database.SQLiteStatement stmtCrypt) {
		_stmtCrypt = stmtCrypt;
		_stmtPlain = null;
	}

	/**
	 * Returns the row count changed by an UPDATE or DELETE, as reported by the wrapped statement.
	 */
	public int executeUpdateDelete() {
		if (_stmtPlain != null) {
			return _stmtPlain.executeUpdateDelete();
		} else {
			return _stmtCrypt.executeUpdateDelete();
		}

	}

	public void execute() {
		if (_stmtPlain != null) {
			_stmtPlain.execute();
		} else {
			_stmtCrypt.execute();
		}

	}

	public void close() {
		if (_stmtPlain != null) {
			_stmtPlain.close();
		} else {
			_stmtCrypt.close();
		}

	}

	/**
	 * Bind indexes follow SQLite: the first parameter is 1, not 0.
	 */
	public void bindString(int index, String value) {
		if (_stmtPlain != null) {
			_stmtPlain.bindString(index, value);
		} else {
			_stmtCrypt.bindString(index, value);
		}
	}

	public void bindLong(int index, long value) {
		if (_stmtPlain != null) {
			_stmtPlain.bindLong(index, value);
		} else {
			_stmtCrypt.bindLong(index, value);
		}

	}

	public void bindNull(int index) {
		if (_stmtPlain != null) {
			_stmtPlain.bindNull(index);
		} else {
			_stmtCrypt.bindNull(index);
		}

	}

	public void bindDouble(int index, double value) {
		if (_stmtPlain != null) {
			_stmtPlain.bindDouble(index, value);
		} else {
			_stmtCrypt.bindDouble(index, value);
		}

	}

}
