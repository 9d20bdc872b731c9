/*
 * Wraps a SQLiteDatabaseAdapter for one database, giving transactions, user-version access,
 * non-query execution, read statements and insert-or-replace. The adapter is created with the
 * object but is opened only by open, which EMSQLiteDatabase.openConnection calls before handing
 * the connection out. Write calls compile a statement, bind positional values through
 * EMSQLiteStatement and close it in a finally block.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.content.Context;

import com.lorvotor.controls.ExecutionBlock;

import java.util.ArrayList;

public class EMSQLiteDatabaseConnection {
	private SQLiteDatabaseAdapter _conn = new SQLiteDatabaseAdapter();
	private final String _dbPath;
	private final String _password;
	private final Context _context;

	public EMSQLiteDatabaseConnection(String dbPath, String password,
			Context context) {
		this._dbPath = dbPath;
		this._password = password;
		this._context = context;
	}

	/**
	 * The transaction is marked successful only when the block returns normally; if the block
	 * throws, endTransaction still runs without that mark and the exception propagates.
	 */
	public void executeInTransaction(final ExecutionBlock block) {
		this._conn.beginTransaction();

		try {
			block.invoke();
			this._conn.setTransactionSuccessful();
		} finally {
			this._conn.endTransaction();
		}
	}

	public void open() {
		this._conn.openDatabase(this._dbPath, this._password, 0x10000000, this._context);
	}

	public void close() {
		this._conn.close();
	}

	public int getUserVersion() {
		return this._conn.getVersion();
	}

	public void setUserVersion(int val) {
		this._conn.setVersion(val);
	}

	public int executeNonQuery(String sql) {
		return this.executeNonQuery(sql, null);
	}

	/**
	 * Parameters bind in list order from index 0, which EMSQLiteStatement shifts to 1-based
	 * positions. Returns the count of changed rows. A value of a type that cannot be bound throws
	 * before the statement runs. The statement is closed even on failure.
	 */
	public int executeNonQuery(String sql, ArrayList parameters) {
		EMSQLiteStatement stmt = new EMSQLiteStatement(
				this._conn.compileStatement(sql));

		try {
			if (parameters != null) {
				int i = 0;
				for (Object param : parameters) {
					if (!stmt.bindObject(i++, param))
						throw new RuntimeException("Cannot bind '" + param + "': unsupported type.");
				}
			}

			return stmt.executeModified();
		} finally {
			stmt.close();
		}
	}

	/**
	 * The returned statement holds no cursor yet, and the caller is responsible for closing it.
	 */
	public EMSQLiteStatement createStatementFromQuerySQL(String query) {
		return new EMSQLiteStatement(this._conn, query);
	}

	public int insertOrUpdate(String table, ArrayList columns, ArrayList values) {
		String insertQuery = EMSQLiteDatabaseConnectionBase.getInsertOrUpdateSQL(table, columns);

		EMSQLiteStatement stmt = new EMSQLiteStatement(this._conn
				.compileStatement(insertQuery));

		try {
			// Iterates over columns, so values must hold at least as many entries; a shorter list
			// makes values.get throw, and extra values are ignored.
			for (int j = 0, cnt = columns.size(); j < cnt; j++) {
				if (!stmt.bindObject(j, values.get(j)))
					throw new RuntimeException("Cannot bind '" + values.get(j) + "': unsupported type.");
			}

			return stmt.executeModified();
		} finally {
			stmt.close();
		}
	}
}
