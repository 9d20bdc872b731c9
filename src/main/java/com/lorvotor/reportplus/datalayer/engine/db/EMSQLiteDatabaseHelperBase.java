/*
 * Lazily opens a SQLite database at the path a subclass gives. When the database's user version is
 * below 1, it creates the schema through the subclass and sets the version to 1, both in one
 * transaction. The first getDB call does this setup and caches the resulting EMSQLiteDatabase.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.controls.NativeStringUtility;

public abstract class EMSQLiteDatabaseHelperBase {
	private static int DB_FIRST_VERSION = 1;
	
	private EMSQLiteDatabase _dbLazy;
	
	protected EMSQLiteDatabaseHelperBase (boolean skipDbCreateGet)
	{
		// trigger migrations in time
		if (!skipDbCreateGet)
		{
			this.getDB ();
		}
	}
	
	protected abstract String getDBPath ();
	
	protected abstract void createDatabaseSchemaInTx (EMSQLiteDatabaseConnection conn);
	
	protected EMSQLiteDatabase getDB ()
	{
		if (this._dbLazy == null)
		{
			this._dbLazy = this.setupDb ();
		}
			
		return this._dbLazy;
	}

	private EMSQLiteDatabase setupDb ()
	{
		// The parent directory has to exist before the database file can be opened there.
		NativeFileUtility.createDirectory (NativeStringUtility.removeLastPathComponent (this.getDBPath ()));

		// open and schedule all necessary migrations
		EMSQLiteDatabase dbWrapper = new EMSQLiteDatabase (this.getDBPath ());
		final EMSQLiteDatabaseConnection conn = dbWrapper.openConnection ();

		try
		{
			// A new SQLite file reports user version 0, so schema creation runs once; later opens
			// see 1 and skip it.
			if (conn.getUserVersion () < EMSQLiteDatabaseHelperBase.DB_FIRST_VERSION)
			{
				conn.executeInTransaction(
						new ExecutionBlock() {
							
							@Override
							public void invoke() {
								EMSQLiteDatabaseHelperBase.this.createDatabaseSchemaInTx (conn);
								conn.setUserVersion (EMSQLiteDatabaseHelperBase.DB_FIRST_VERSION);
							}
						}
				);
			}
		}
		finally
		{
			conn.close ();
		}

		return dbWrapper;
	}
}
