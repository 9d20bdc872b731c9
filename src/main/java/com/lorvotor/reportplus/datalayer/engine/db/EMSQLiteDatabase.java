/*
 * Describes one database by path, optional password and Android context, and hands out
 * connections: openConnection builds and opens a new connection on each call, and
 * executeWithConnection runs a delegate on one and closes it afterwards, even on an exception,
 * returning the delegate's result.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.content.Context;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;

public class EMSQLiteDatabase {
	private final String _dbPath;
	private final String _password;
	private final Context _context;

	public EMSQLiteDatabase(String dbPath) {
		this(dbPath, null, null);
	}
	
	public EMSQLiteDatabase(String dbPath, String password,
			IDataLayerContext context) {
		this._dbPath = dbPath;
		this._password = password;
		this._context = context == null ? null : (Context) context
				.getPlatformContext();
	}

	public EMSQLiteDatabaseConnection openConnection() {
		EMSQLiteDatabaseConnection conn = new EMSQLiteDatabaseConnection(
				this._dbPath, this._password, this._context);
		conn.open();
		return conn;
	}

	public boolean executeWithConnection(ExecuteWithConnectionDelegate delegate) {
		EMSQLiteDatabaseConnection conn = this.openConnection();
		try {
			return delegate.invoke(conn);
		} finally {
			conn.close();
		}
	}
}
