/*
 * Opens encrypted SQLite databases through the imported library and keeps one open helper per
 * database path in a static map. Every access to that map synchronizes on the AtomicReference
 * holding it. getDatabase opens with the given password and probes the file by compiling a read of
 * sqlite_master. If the probe fails, it reopens the file without a password and re-keys it to the
 * given one. changeEncryptionPassword, closeHelper and the close methods remove entries, so a
 * later open creates a fresh helper.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.content.Context;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.LocalDbManager;
import com.sqlitecrypt.database.SQLiteDatabase;
import com.sqlitecrypt.database.SQLiteException;
import com.sqlitecrypt.database.SQLiteOpenHelper;
import com.sqlitecrypt.database.SQLiteStatement;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class NativeAndroidDbCryptOpenHelper extends SQLiteOpenHelper {
	public static final int VERSION = 1;
	/**
	 * Keyed by database path; a path has at most one helper at a time.
	 */
	protected static final AtomicReference<HashMap<String, NativeAndroidDbCryptOpenHelper>> sInstances = new AtomicReference<HashMap<String, NativeAndroidDbCryptOpenHelper>>(
			new HashMap<String, NativeAndroidDbCryptOpenHelper>());

	private static ILogger _logger = LoggerFactory.getInstance().getLogger("NativeAndroidDbCryptOpenHelper");

	private static String LICENSE = "YOUR_SQLITECRYPT_LICENSE_KEY";

	protected NativeAndroidDbCryptOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	/**
	 * Left empty, so opening a new file creates no tables here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}

	private static SQLiteDatabase getDatabaseInternal(Context context,
			String dbPath, String password) {
		
		SQLiteDatabase db = getHelper(context, dbPath).getWritableDatabase(password);
		if (db != null) {
			// make sure the license is set whenever the db is opened
			db.execSQL("PRAGMA lic='" + LICENSE + "';");
		}
		return db;
	}

	/**
	 * Opens or creates a database
	 * 
	 * @param dc the data layer context
	 * @param dbPath the database path
	 * @param password the encryption password
	 * @return SQLiteDatabase
	 */
	public static SQLiteDatabase getDatabase(IDataLayerContext dc, String dbPath, String password) {
		Context context = (Context) dc.getPlatformContext();

		try {
			SQLiteDatabase result = getDatabaseInternal(context, dbPath, password);
			
			synchronized (result) {
				// Example: a file created without a password and now opened with p fails the
				// probe, so it is reopened with no password and re-keyed to p. If that also fails,
				// null is returned here rather than an exception.
				if (!isConnectionOpenOK(result)) {
					// retry without a password and encrypt with the given one
					return NativeAndroidDbCryptOpenHelper.changeEncryptionPassword(context, dbPath, null, password);
				}

				return result;
			}
		} catch (Exception e) {
			// Any exception drops the cached helper so the next call builds a new one, and is
			// rethrown wrapped as SQLiteDecryptionFailedException.
			closeHelper(dbPath);
			_logger.error("Could not get database: " + dbPath + " error: " + e.getMessage());
			throw new SQLiteDatabaseWrapper.SQLiteDecryptionFailedException(e);
		}
	}

	private static NativeAndroidDbCryptOpenHelper getHelper(Context context, String dbPath) {
		synchronized (sInstances) {
			// already open
			if (sInstances.get().containsKey(dbPath)) {
				return sInstances.get().get(dbPath);
			}

			NativeAndroidDbCryptOpenHelper helper = new NativeAndroidDbCryptOpenHelper(
					context, dbPath);
			
			// load the libs only if there is a need
			SQLiteDatabase.loadLibs(context);

			sInstances.get().put(dbPath, helper);
			return helper;
		}
	}

	public static void closeHelper(String dbPath) {
		synchronized (sInstances) {
			if (sInstances.get().containsKey(dbPath)) {
				sInstances.get().get(dbPath).close();
				sInstances.get().remove(dbPath);
			}
		}
	}

	/**
	 * Returns false and drops the helper for the connection's path when compiling the probe
	 * throws; this affects the map only when that path matches the map key.
	 */
	private static boolean isConnectionOpenOK(SQLiteDatabase conn) {
		SQLiteStatement stmt = null;

		try {
			stmt = conn.compileStatement("SELECT name FROM sqlite_master");
		} catch (SQLiteException e) {
			// the database could not be read, drop its helper
			closeHelper(conn.getPath());
			return false;
		}

		if (stmt != null) {
			// we opened fine
			stmt.close();
		}

		return true;
	}

	/**
	 * Returns the database reopened with newPassword, or null after closing the helper when either
	 * the old or the new password fails the probe.
	 */
	public static SQLiteDatabase changeEncryptionPassword(Context context,
			String dbPath, String dbPassword, String newPassword) {
		// open the old instance
		SQLiteDatabase db = getDatabaseInternal(context, dbPath, dbPassword);
		if (isConnectionOpenOK(db) == true) {
			db.changePassword(newPassword);

			// delete helper - prevents having 2 instances of the SQLdb
			closeHelper(dbPath);

			db = getDatabaseInternal(context, dbPath, newPassword);

			// sanity check for the new db
			if (isConnectionOpenOK(db)) {
				return db;
			}
		}

		closeHelper(dbPath);
		return null;
	}

	public static void closeAllConnections(IDataLayerContext dc) {
		synchronized (sInstances) {
			for (NativeAndroidDbCryptOpenHelper conn : sInstances.get()
					.values()) {
				// Closes the database handle obtained from each helper with the context's
				// password, then forgets all helpers.
				conn.getWritableDatabase(LocalDbManager.getDbEncryptionPassword(dc)).close();
			}

			sInstances.get().clear();
		}
	}

	public static void closeConnection(IDataLayerContext dc, String dbPath) {
		synchronized(sInstances) {
			if (sInstances.get().containsKey(dbPath)) {
				sInstances.get().get(dbPath).getWritableDatabase(LocalDbManager.getDbEncryptionPassword(dc)).close();
				sInstances.get().remove(dbPath);
			}
		}
	}
}
