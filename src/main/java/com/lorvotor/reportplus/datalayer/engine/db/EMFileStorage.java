/*
 * Stores files on disk under a per-tag base directory and indexes them in a SQLite table, files,
 * which maps each file identifier to a path relative to that base and an optional version. The
 * table is read once into an in-memory map of EMFileStorageItemInfo. storeFile keeps that map in
 * step after each successful row write. storeFile, getFile and clearCache all take the same lock,
 * and the lazy map load only ever runs inside it.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeRequestUtility;
import com.lorvotor.controls.NativeStringUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class EMFileStorage extends EMSQLiteDatabaseHelperBase {
	private static ILogger _logger = LoggerFactory.getInstance().getLogger("EMFileStorage");

	/**
	 * Null until first loaded and again after clearCache, so readers go through getFileMapping.
	 */
	private HashMap _fileMappingLazy;
	private Object _lock = new Object();
	private String _storageBasePath;

	public EMFileStorage(String tag) {
		// Passing true keeps the base constructor from calling getDB, which would reach getDBPath
		// while _storageBasePath is still unassigned; the database opens on first use instead.
		super(true);
		this._storageBasePath = NativeRequestUtility.utility().getCachePath() + "/" + tag;
	}

	public EMFileStorage(String tag, String overrideRoot) {
		super(true);

		// storage is placed under the given root instead of the cache path
		this._storageBasePath = overrideRoot + "/" + tag;
	}

	@Override
	protected String getDBPath() {
		// With a base of /cache/reports this yields /cache/reports/fs.db, so the index lives
		// beside the stored file directories and clearCache removes both.
		return this._storageBasePath + "/fs.db";
	}

	@Override
	protected void createDatabaseSchemaInTx(EMSQLiteDatabaseConnection conn) {
		// FileIdentifier is UNIQUE, so the REPLACE statement built by insertOrUpdate replaces an
		// existing row for the same identifier rather than adding a second one.
		conn.executeNonQuery("CREATE TABLE files (FileIdentifier TEXT UNIQUE NOT NULL, Path TEXT NOT NULL, Version TEXT)");
	}

	/**
	 * Returns null when the database is unavailable or the query cannot be prepared; the field is
	 * set only after every row was read, so a failed load is retried on the next call.
	 */
	private HashMap getFileMapping() {
		if (this._fileMappingLazy == null) {
			EMSQLiteDatabase dbWrapper = this.getDB();

			if (dbWrapper == null) {
				return null;
			}

			EMSQLiteDatabaseConnection conn = dbWrapper.openConnection();
			EMSQLiteStatement stmt = null;

			try {
				stmt = conn.createStatementFromQuerySQL("SELECT FileIdentifier, Path, Version FROM files");

				if (stmt == null) {
					EMFileStorage._logger.error("File Storage not working, can't read db");
					return null;
				}

				HashMap fileMappingLocal = new HashMap();

				// enumerate over all files in the storage
				while (stmt.moveNext()) {
					String fileId = stmt.getString(0);
					String path = stmt.getString(1);
					String version = stmt.getString(2);
					EMFileStorageItemInfo itemInfo = new EMFileStorageItemInfo(path, version, this._storageBasePath + "/" + path);
					fileMappingLocal.put(fileId, itemInfo);
				}

				// all good
				this._fileMappingLazy = fileMappingLocal;
			} finally {
				if (stmt != null) {
					stmt.close();
				}

				conn.close();
			}
		}

		return this._fileMappingLazy;
	}

	private static String generateUniqueDir() {
		// should be somewhat unique....
		return NativeStringUtility.generateUID();
	}

	/**
	 * Returns false when the database or map is unavailable, the directory cannot be made or the
	 * move fails; after a successful move it returns whether the row was written.
	 */
	public boolean storeFile(final String fileIdentifier, final String fileName, final String tempFilePath,final String version) {
		synchronized (this._lock) {
			EMSQLiteDatabase dbWrapper = this.getDB();

			if (dbWrapper == null) {
				return false;
			}

			HashMap fileMapping = this.getFileMapping();

			if (fileMapping == null) {
				return false;
			}

			boolean dirOK = true;
			boolean moveOK = false;
			String newPathRelative = "";

			// delete existing path
			if (fileMapping.containsKey(fileIdentifier)) {
				// recycling the directory name for an update
				EMFileStorageItemInfo existingItemInfo = (EMFileStorageItemInfo) fileMapping.get(fileIdentifier);
				String existingPath = existingItemInfo.getPath();

				// remove the actual file
				NativeFileUtility.deleteFile(this._storageBasePath + "/" + existingPath);

				// we will save the new file in the same directory
				newPathRelative = NativeStringUtility.removeLastPathComponent(existingPath);
			} else {
				// we need to create a new directory
				newPathRelative = EMFileStorage.generateUniqueDir();
				// A new directory per identifier keeps equal file names of different identifiers
				// apart.
				dirOK = NativeFileUtility.createDirectory(this._storageBasePath + "/" + newPathRelative);
			}

			// Example: a new item gets U/report.pdf, where U is the generated name; an update
			// whose old path was U/old.pdf reuses U and also yields U/report.pdf.
			newPathRelative += "/" + fileName;

			// check the result of that move operation
			if (dirOK && NativeFileUtility.moveFile(tempFilePath, this._storageBasePath + "/" + newPathRelative)) {
				moveOK = true;
			}

			// add to files db
			if (moveOK) {
				final String path = newPathRelative;
				
				final HashMap fm = fileMapping;
				
				// The map is changed only inside the delegate and only after at least one row was
				// affected, so a failed write leaves it untouched.
				return this.getDB().executeWithConnection(new ExecuteWithConnectionDelegate() {
					
					@Override
					public boolean invoke(EMSQLiteDatabaseConnection conn) {
						boolean dbOK = false;

						int rowsAffected = conn.insertOrUpdate("files", 
								new Object() {
									public ArrayList invoke() {
										ArrayList list = new ArrayList();
										list.add("FileIdentifier");
										list.add("Path");
										list.add("Version");
										return list;
									}
								}.invoke(),
								new Object() {
									public ArrayList invoke() {
										ArrayList list = new ArrayList();
										list.add(fileIdentifier);
										list.add(path);
										list.add(NativeNullableUtility.wrapNull(version));
										return list;
									}
								}.invoke()
						);

						if (rowsAffected > 0) {
							dbOK = true;
						}

						// update the in memory version: add new or change existing
						if (dbOK) {
							fm.put(fileIdentifier, new EMFileStorageItemInfo(path, version, EMFileStorage.this._storageBasePath + "/" + path));
						}

						return dbOK;
					}
				});
			}

			return moveOK;
		}
	}

	/**
	 * Returns null both when the map cannot be loaded and when the identifier is unknown.
	 */
	public EMFileStorageItemInfo getFile(String fileIdentifier) {
		synchronized (this._lock) {
			HashMap m = this.getFileMapping();

			if (m == null) {
				return null;
			}

			if (NativeDictionaryUtility.containsKey(m, fileIdentifier)) {
				return (EMFileStorageItemInfo) m.get(fileIdentifier);
			}

			// item is not there
			return null;
		}
	}

	/**
	 * Clears the cache on disk
	 */
	public void clearCache() {
		synchronized (this._lock) {
			// blast the directory
			NativeFileUtility.deleteDirectory(this._storageBasePath);
			// Dropping the map makes the next access reload it from the table.
			this._fileMappingLazy = null;
		}
	}
}
