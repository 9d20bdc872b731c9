package com.lorvotor.reportplus.datalayer.engine.db;

/**
 * Used by EMSQLiteDatabase.executeWithConnection; the connection is closed once invoke returns, so
 * it must not be kept.
 */
public interface ExecuteWithConnectionDelegate {
	/**
	 * Runs work on an open connection; the result is passed back to the caller
	 */
	boolean invoke(EMSQLiteDatabaseConnection conn);
}
