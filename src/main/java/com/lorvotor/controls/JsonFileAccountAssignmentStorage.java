/*
 * Stores one security id per data source id in a JSON file under the cache directory. Each public
 * method takes the lock, loads the map lazily through ensureData, changes or reads it, and then
 * rewrites the whole file through storeData. On first use, ensureData may migrate an older SQLite
 * table into the file. storeData replaces the file through a temp file and a backup, and restores
 * the old file if the swap fails. Failures come back as ReportPlusError values. checkError sends
 * them to the error block, and the mutators return false.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.LocalDbManager;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.db.EMSQLiteDatabase;
import com.lorvotor.reportplus.datalayer.engine.db.EMSQLiteDatabaseConnection;
import com.lorvotor.reportplus.datalayer.engine.db.EMSQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;

public class JsonFileAccountAssignmentStorage implements IAccountAssignmentStorage
{
	private static ILogger log = LoggerFactory.getInstance().getLogger("AccountAssignmentStorage");
	
	/**
	 * Relative name; every file helper below prefixes it with the cache directory path.
	 */
	private static String FILE_NAME = "account-assignments.json";
	private static String getDirectory()
	{
		return NativeRequestUtility.utility().getCachePath() + "/";
	}
	
	/**
	 * Null until ensureData succeeds, and left null after a failed load so the next call tries
	 * again. Keys are data source ids and values are security ids. Read or change it only while
	 * holding lock.
	 */
	private HashMap data;
	private Object lock = new Object();
	
	public boolean deleteAssignmentForDataSource(String dataSourceId, DataLayerErrorBlock errorBlock)
	{
		ReportPlusError error;
		// The load, the change and the rewrite happen under one lock, so two writers cannot
		// interleave their file updates.
		synchronized (lock) 
		{
			error = ensureData();
			if(error == null)
			{
				this.data.remove(dataSourceId);
				error = storeData();
			}
		}
		
		// The error block runs after the lock is released.
		return checkError(error, errorBlock);
	}

	public boolean deleteAssignmentForSecurityId(String securityId, DataLayerErrorBlock errorBlock)
	{
		ReportPlusError error;
		synchronized(lock) 
		{
			error = ensureData();
			if(error == null)
			{
				// Removes every entry whose value matches, so one security id can clear several
				// data sources.
				ArrayList keys = NativeJSONUtility.getKeys(this.data);
				
				for (int i = 0; i < keys.size(); i++)
				{
					String key = (String)keys.get(i);
					String value = (String)this.data.get(key);
					
					if(value.equals(securityId))
					{
						this.data.remove(key);
					}
				}
				
				// The file is rewritten even when no entry matched.
				error = storeData();
			}
		}
		
		return checkError(error, errorBlock);
	}

	public void getAssignmentId(String dataSourceId, StringBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		ReportPlusError error;
		String assignmentId;
		
		synchronized (lock) 
		{
			error = ensureData();
			
			assignmentId = JsonUtility.loadString(data, dataSourceId);
		}
		
		// Callbacks run outside the lock, and the success block runs only when loading did not
		// fail.
		if(error == null)
		{
			successBlock.invoke(assignmentId);
		}
		else
		{
			errorBlock.invoke(error);
		}
	}

	public boolean setAssignment(String securityId, String dataSourceId, DataLayerErrorBlock errorBlock)
	{
		ReportPlusError error;
		synchronized (this.lock) 
		{
			error = ensureData();
			if(error == null)
			{
				// Replaces any earlier security id for the same data source.
				data.put(dataSourceId, securityId);
				error = this.storeData();
			}
		}
		
		return checkError(error, errorBlock);
		
	}
	
	private static boolean fileExists(String path)
	{
		return NativeFileUtility.fileExists(JsonFileAccountAssignmentStorage.getDirectory() + path);
	}
	
	private static String readStringFromFile(String path)
	{
		return NativeFileUtility.readStringFromFile(JsonFileAccountAssignmentStorage.getDirectory() + path);
	}
	
	private static boolean saveStringToFile(String path, String contents)
	{
		return NativeFileUtility.saveStringToFile(JsonFileAccountAssignmentStorage.getDirectory() + path, contents);
	}
	
	private static boolean moveFile(String source, String destination)
	{
		return NativeFileUtility.moveFile(JsonFileAccountAssignmentStorage.getDirectory() + source, JsonFileAccountAssignmentStorage.getDirectory() + destination);
	}
	
	private static boolean deleteFile(String path)
	{
		return NativeFileUtility.deleteFile(JsonFileAccountAssignmentStorage.getDirectory() + path);
	}
	
	private ReportPlusError ensureData()
	{
		// Order of checks: a missing file goes to initializeData, an unreadable file returns an
		// error, and content that is not a JSON object returns an error. For example, a file
		// containing "[]" parses to a list, fails the HashMap check and leaves data null.
		if(this.data == null)
		{
			if(!fileExists(FILE_NAME))
			{
				return initializeData();
			}
			
			String contents = readStringFromFile(FILE_NAME);
			if(contents == null)
			{
				return new ReportPlusError("Failed to read assignments file");
			}
			
			Object jsonData = NativeJSONUtility.parse(contents);
			if(!(jsonData instanceof HashMap))
			{
				return new ReportPlusError("Failed to parse assignments data");
			}
			
			this.data = (HashMap)jsonData;
		}
		
		
		return null;
	}
	
	private ReportPlusError storeData()
	{
		// Writes the whole map in four steps: serialize it to a temp file, move any current file
		// to a backup, move the temp file into place, then delete the backup.
		String contents = NativeJSONUtility.serialize(this.data);
		if(contents == null)
		{
			JsonFileAccountAssignmentStorage.log.error("Failed to format assignment data");
			return new ReportPlusError("Failed to format assignment data.");
		}
		
		// A fresh UID per write keeps each temp file name distinct from earlier leftovers.
		String tempFile = FILE_NAME + "-" + NativeStringUtility.generateUID() + ".tmp";
		try {
			if(!saveStringToFile(tempFile, contents))
			{
				JsonFileAccountAssignmentStorage.log.error("Failed to store assignments file");
				return new ReportPlusError("Failed to store assignments file");
			}
			
			String backupFile = FILE_NAME + "-" + NativeStringUtility.generateUID() + ".bak";
			// Records whether a previous file exists, so later steps know whether there is a
			// backup to restore or remove.
			boolean created = fileExists(FILE_NAME);
			if (created)
			{

				if(!moveFile(FILE_NAME, backupFile))
				{
					JsonFileAccountAssignmentStorage.log.error("Failed attempt to backup assignments file");
					return new ReportPlusError("Could not replace assignments file");
				}

				JsonFileAccountAssignmentStorage.log.debug("Performed backup of assignments file");
			}

			if(!(moveFile(tempFile, FILE_NAME)))
			{
				JsonFileAccountAssignmentStorage.log.error("Failed to move assignments file.");

				if(created)
				{
					JsonFileAccountAssignmentStorage.log.error("Attempting to restore previous one...");
					// Puts the backup back so the last good file is not lost when the swap fails.
					if(!moveFile(backupFile, FILE_NAME))
					{
						JsonFileAccountAssignmentStorage.log.error("...Failed to restore previous assignments file. Things are about to look really bad!");
					}
					else
					{
						JsonFileAccountAssignmentStorage.log.error("...Assignments file was restored");
					}
				}
				return new ReportPlusError("Could not replace assignments file");
			}
			
			if(created)
			{
				// If the backup cannot be deleted, this is only logged. The update still counts as
				// a success.
				if(!deleteFile(backupFile))
				{
					JsonFileAccountAssignmentStorage.log.error("Assignments file bak file removal failed.");
				}
			}
			
			
			JsonFileAccountAssignmentStorage.log.debug("Performed assignments file update.");
			
		}
		finally
		{
			try {
				// Runs on every path. After a successful swap the temp file has been moved away,
				// so nothing is deleted.
				if(fileExists(tempFile))
				{
					deleteFile(tempFile);
				}
			}
			catch(RuntimeException ex)
			{
				
			}
		}
		
		return null;
	}
	
	private boolean checkError(ReportPlusError error, DataLayerErrorBlock errorBlock)
	{
		// The error block is called only for a non-null error and must not be null then.
		if(error != null)
		{
			errorBlock.invoke(error);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private ReportPlusError initializeData()
	{
		// Called only when the JSON file is missing. It migrates the legacy SQLite store at this
		// cache path if there is one, and otherwise starts with an empty map.
		String path = DataLayerContextManager.context().getFileSystem().getPathForCacheFile(null, "rpstorage", "sqlite");
		if(NativeFileUtility.fileExists(path))
		{
			// migrate the db file
			HashMap existingData = readLegacyData(path);
			if(existingData != null)
			{
				// Save it to file and remove legacy db
				this.data = existingData;
				// data is assigned before the write. If storing fails, the migrated map stays in
				// memory, the error is returned and the legacy database is kept.
				ReportPlusError err = this.storeData();
				if(err != null)
				{
					return err;
				}
				
				// The legacy database is deleted only after the migrated data has been written.
				NativeFileUtility.deleteFile(path);
			}
			else
			{
				// If the legacy data cannot be read, the map starts empty and the legacy file
				// stays on disk.
				this.data = new HashMap();
			}
			
		}
		else
		{
			this.data = new HashMap();
		}
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private static HashMap readLegacyData(String path)
	{
		try
		{
			HashMap result = new HashMap();
			IDataLayerContext context = DataLayerContextManager.context();
			// An encrypted local database is opened with the data layer's encryption password, and
			// an unencrypted one with a null password.
			String dbPassword = LocalDbManager.isDbEncryptionEnabled(context)? LocalDbManager.getDbEncryptionPassword(context):null;
			EMSQLiteDatabase db = new EMSQLiteDatabase(path, dbPassword, DataLayerContextManager.context());
			
			EMSQLiteDatabaseConnection conn = db.openConnection();
			try
			{
				EMSQLiteStatement statement = conn.createStatementFromQuerySQL("select * from security_assignments");
				try
				{
					while(statement.moveNext())
					{
						// Column 0 is the data source id and column 1 is the security id. Rows
						// where either is null are skipped.
						String datasourceId = statement.getString(0);
						String securityId = statement.getString(1);
						
						if(datasourceId != null && securityId != null)
						{
							result.put(datasourceId, securityId);
						}
					}
				}
				finally
				{
					// The statement and then the connection are closed even when reading throws.
					statement.close();
				}
			}
			finally
			{
				conn.close();
			}
			
			return result;
		}
		catch(RuntimeException ex)
		{
			// A RuntimeException is logged and yields null, which initializeData treats as "start
			// empty".
			JsonFileAccountAssignmentStorage.log.error("Unable to migrate. Reason: {}", ex);
		}
		
		return null;
	}
	
}
