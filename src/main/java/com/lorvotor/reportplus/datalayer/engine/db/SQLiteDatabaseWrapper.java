/*
 * Opens one SQLite database, either through the encrypting library or through the platform SQLite
 * depending on the context's encryption setting, and forwards transaction, statement, query and
 * close calls to whichever handle is open. The constructor assigns only one of the two handle
 * fields. Each forwarding method checks the plain handle first and otherwise uses the encrypted
 * one. A password change can move a plain database onto the encrypted handle, and from then on
 * every call goes there. Other helpers check for the database file on disk and close connections
 * held by both open helpers.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.content.Context;
import android.database.Cursor;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.LocalDbManager;
import com.sqlitecrypt.database.SQLiteDatabase;

import java.io.File;

public class SQLiteDatabaseWrapper {
	/**
	 * Unchecked, so it can propagate out of data-layer calls without being declared.
	 */
	public static class SQLiteDecryptionFailedException extends RuntimeException {

		public SQLiteDecryptionFailedException(String s) {
			super(s);
		}

		public SQLiteDecryptionFailedException(Throwable ex) {
			super(ex);
		}

	}

	/**
	 * Encrypted handle; set when encryption is enabled at construction or after
	 * changeEncryptionPassword, otherwise null.
	 */
	private SQLiteDatabase _dbcrypt;
	/**
	 * Plain handle; set only when encryption is off, and cleared when changeEncryptionPassword
	 * reopens the file on the encrypted handle.
	 */
	private android.database.sqlite.SQLiteDatabase _db;
	private IDataLayerContext context;

	public SQLiteDatabaseWrapper(IDataLayerContext dataLayerContext,
			String dbFileName, boolean rebuild) {
		this.context = dataLayerContext;
		Context context = (Context) dataLayerContext.getPlatformContext();

		// Rebuild deletes the existing file first, so the open below does not see the old file's
		// data.
		if (rebuild) {
			context.deleteDatabase(dbFileName);
		}

		// The setting read here decides which handle every later call uses, until a password
		// change.
		if (LocalDbManager.isDbEncryptionEnabled(dataLayerContext)) {
			_dbcrypt = NativeAndroidDbCryptOpenHelper.getDatabase(
					dataLayerContext, dbFileName,
					LocalDbManager.getDbEncryptionPassword(dataLayerContext));
		} else {
			_db = NativeAndroidDbOpenHelper.getDatabase(context, dbFileName);
		}

		// Either helper may return null; failing here lets every forwarding method assume one
		// handle is non-null.
		if (_dbcrypt == null && _db == null) {
			throw new RuntimeException("Unable to create or open database");
		}
	}

	/**
	 * begin, setTransactionSuccessful and end reach the same handle because the handle only
	 * changes in changeEncryptionPassword.
	 */
	public void beginTransaction() {
		if (_db != null) {
			_db.beginTransaction();
		} else {
			_dbcrypt.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (_db != null) {
			_db.setTransactionSuccessful();
		} else {
			_dbcrypt.setTransactionSuccessful();
		}
	}

	public void endTransaction() {
		if (_db != null) {
			_db.endTransaction();
		} else {
			_dbcrypt.endTransaction();
		}
	}

	public void execSQL(String sql) {

		if (_db != null) {
			_db.execSQL(sql);
		} else {
			_dbcrypt.execSQL(sql);
		}
	}

	public void execSQL(String sql, Object[] values) {

		if (_db != null) {
			_db.execSQL(sql, values);
		} else {
			_dbcrypt.execSQL(sql, values);
		}
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cr = null;

		if (_db != null) {
			cr = _db.rawQuery(sql, selectionArgs);
		} else {
			cr = _dbcrypt.rawQuery(sql, selectionArgs);
		}
		return cr;
	}

	public boolean isOpen() {
		boolean result = false;
		if (_db != null) {
			result = _db.isOpen();
		} else {
			result = _dbcrypt.isOpen();
		}
		return result;
	}

	public void close() {
		if (_db != null) {
			_db.close();
		} else {
			_dbcrypt.close();
		}
	}

	/**
	 * Change the database password. A plain database is reopened as an
	 * encrypted one with the new password.
	 * 
	 * @param oldPassword
	 *            old password for the database.
	 * @param newPassword
	 *            the new password for the database.
	 */
	public void changeEncryptionPassword(String oldPassword, String newPassword) {
		// A plain database is closed and reopened by path as an encrypted one with the new
		// password; oldPassword is not used on this path.
		if (_db != null) {
			String dbPath = _db.getPath();
			_db.close();
			_db = null;
			_dbcrypt = NativeAndroidDbCryptOpenHelper.getDatabase(context,
					dbPath, newPassword);
		} else {
			// An encrypted database gets its key changed by the helper, which returns the handle
			// to use afterwards.
			_dbcrypt = NativeAndroidDbCryptOpenHelper.changeEncryptionPassword(
					(Context) this.context.getPlatformContext(),
					_dbcrypt.getPath(), oldPassword, newPassword);
		}
		// _db is null in both branches here, so this fails when the helper returned no encrypted
		// handle.
		if (_dbcrypt == null && _db == null) {
			throw new RuntimeException(
					"Database error: unable to change password");
		}

	}

	/**
	 * Only checks that the file exists at the platform database path; it neither opens the file
	 * nor checks its encryption.
	 */
	public static boolean existDatabase(IDataLayerContext dataLayerContext,
			String dbFileName) {
		Context context = (Context) dataLayerContext.getPlatformContext();
		File dbfile = context.getDatabasePath(dbFileName);
		return dbfile.exists();
	}

	/**
	 * Closes connections in both open helpers, not just the one this wrapper uses.
	 */
	public void closeAllConnections() {
		NativeAndroidDbCryptOpenHelper.closeAllConnections(context);
		NativeAndroidDbOpenHelper.closeAllConnections();
	}

	/**
	 * Static and keyed by tenant id, so a tenant's connections can be closed without a wrapper
	 * instance.
	 */
	public static void closeConnection(IDataLayerContext context,
			String tenantId) {
		NativeAndroidDbOpenHelper.closeConnection(tenantId);
		NativeAndroidDbCryptOpenHelper.closeConnection(context, tenantId);
	}

}
