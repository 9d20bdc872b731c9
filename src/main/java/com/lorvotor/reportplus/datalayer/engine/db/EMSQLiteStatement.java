/*
 * Wraps either a compiled write statement or a read query with its cursor, depending on which
 * constructor built it. Reads step with moveNext and fetch columns by zero-based index. Writes
 * bind by zero-based index, shifted to SQLite's one-based positions, then execute. close releases
 * whichever of the two exists.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.database.Cursor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class EMSQLiteStatement {
	private SQLiteDatabaseAdapter _conn;
	private String _query;
	private Cursor _cursor;
	private SQLiteStatementAdapter _stmt;

	public EMSQLiteStatement(SQLiteStatementAdapter stmt) {
		this._stmt = stmt;
	}

	public EMSQLiteStatement(SQLiteDatabaseAdapter conn, String query) {
		this._conn = conn;
		this._query = query;
	}

	public boolean moveNext() {
		if (this._cursor == null) {
			// the query runs lazily on the first move
			this._cursor = this._conn.rawQuery(this._query);
			return this._cursor.moveToFirst();
		} else {
			return this._cursor.moveToNext();
		}
	}

	public String getString(int index) {
		return this._cursor.getString(index);
	}

	/**
	 * The column is read as milliseconds since the epoch into a GMT calendar, matching how
	 * bindObject stores a Calendar; a NULL column gives null.
	 */
	public Calendar getDateTime(int index) {
		if (this._cursor.isNull(index)) {
			return null;
		}

		Calendar cal = GregorianCalendar.getInstance();

		cal.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		cal.setTimeInMillis(this._cursor.getLong(index));
		return cal;
	}

	public int executeModified() {
		return this._stmt.executeUpdateDelete();
	}

	public void execute() {
		this._stmt.execute();
	}

	public void close() {
		if (this._stmt != null) {
			this._stmt.close();
		}

		if (this._cursor != null) {
			this._cursor.close();
		}
	}

	/**
	 * Every Number, integers included, is bound as a double. Any type other than null, Number,
	 * String or Calendar is printed to standard error and returns false, leaving the caller to
	 * decide whether to throw.
	 */
	public boolean bindObject(int i, Object param) {
		if (param == null) {
			this.bindNull(i);
		} else if (param instanceof Number) {
			this.bindDouble(i, ((Number) param).doubleValue());
		} else if (param instanceof String) {
			this.bindString(i, (String) param);
		} else if (param instanceof Calendar) {
			this.bindInt64(i, ((Calendar) param).getTimeInMillis());
		} else {
			System.err.println("Cannot bind '" + param + "' at position " + i + ": unsupported type.");
			return false;
		}

		return true;
	}

	private void bindString(int i, String param) {
		this._stmt.bindString(i + 1, param);
	}

	private void bindNull(int i) {
		this._stmt.bindNull(i + 1);
	}

	private void bindDouble(int i, double param) {
		this._stmt.bindDouble(i + 1, param);
	}

	private void bindInt64(int i, long param) {
		this._stmt.bindLong(i + 1, param);
	}
}
