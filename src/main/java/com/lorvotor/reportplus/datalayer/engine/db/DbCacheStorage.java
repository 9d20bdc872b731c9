/*
 * Keeps cached strings in one database table keyed by cacheKey, alongside created, lastUpdated and
 * lastAccessed date columns, and serves both the cache and encrypted-storage interfaces.
 * getNewInstance builds the schema, opens either an in-memory-copy or a plain native database, and
 * records any opening error instead of throwing. Reads go through getSingleRecord and writes go
 * through insertOrUpdateRecord. setStale renames a key so its row stays but no longer matches. The
 * read, store and clear methods hand initializationError to their errorBlock when db is null.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.CacheStorageOptions;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGetCachedDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectContinueBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ICacheStorage;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.LocalDbManager;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.ICryptedStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DbCacheStorage implements ICacheStorage, ICryptedStorage {

    private static ILogger _logger = LoggerFactory.getInstance().getLogger("DbCacheStorage");
    /**
     * Mutable holder so the anonymous error callbacks in getNewInstance can record an error, since
     * a captured local variable cannot be reassigned.
     */
    static class NewInstanceState {
        public ReportPlusError error;
    }

    /**
     * Table and column names. getMetadata builds the schema from these same constants plus the
     * literal "created" column, so every query stays in step with that schema.
     */
    private static String TABLE_NAME = "cached_data";

	private static String CACHE_KEY_FIELD = "cacheKey";
	private static String LAST_UPDATED_FIELD = "lastUpdated";
	private static String LAST_ACCESSED_FIELD = "lastAccessed";
	private static String DATA_FIELD = "cachedData";
	
	private IDbUtility db;

	/**
	 * Error captured while opening the database, handed back to callers of the methods that find
	 * db null.
	 */
	private ReportPlusError initializationError;
	
	public static boolean storageSupportsInMemoryCopy(IDataLayerContext context) {
		return NativeDbUtilityFactory.supportsInMemory(context);
	}

	/**
	 * An open failure is not thrown. If either factory reports an error through its callback
	 * before returning, the storage comes back with that error and no db, and the path is not
	 * registered.
	 */
	public static DbCacheStorage getNewInstance(IDataLayerContext context, String path, final CacheStorageOptions options) {
		final NewInstanceState state = new NewInstanceState();


		final DbCacheStorage storage = new DbCacheStorage();

		 String dbPath = context.getFileSystem().getPathForDatasetCacheFile(null, path, "sqlite");

		 ArrayList metadataArr = new ArrayList();
		 DatasetMetadata meta = DbCacheStorage.getMetadata();
		 metadataArr.add(meta);

		state.error = null;

		final IDbUtility db;
		// The in-memory variant gets the single metadata object plus the lastAccessed column name,
		// while the native factory gets the metadata wrapped in a list.
		if(options.getInMemoryCopy()) {
			db = DbWithInMemoryCopy.newDbWithInMemoryCopy(context, dbPath, meta, DbCacheStorage.LAST_ACCESSED_FIELD, new DataLayerErrorBlock(){

				@Override
				public void invoke(ReportPlusError obj) {
					state.error = obj;
				}
				
			});
		} else {
			db = NativeDbUtilityFactory.getNewInstance(context, dbPath, false, metadataArr, new DataLayerErrorBlock(){

				@Override
				public void invoke(ReportPlusError obj) {
					state.error = obj;
				}
				
			});
		}

		storage.initializationError = state.error;
		if(state.error != null) {
			return storage;
		}
		
		
		// Registration happens only after a successful open, so a failed database path is never
		// passed to LocalDbManager.
		if(options.getRegisterCache()) {
			LocalDbManager.registerDatabase(dbPath);
		}
		
		storage.db = db;
		
		return storage;
	}

	public DbCacheStorage() {
	}

	/**
	 * Returns the cached string through handler, or null when there is no row, the row has no
	 * data, or the entry is older than createdAfter.
	 */
	public void getCachedData(String namespace, String cacheKey, final Calendar createdAfter, final DataLayerGetCachedDataSuccessBlock handler, final DataLayerErrorBlock errorBlock) {
		if(db == null) {
			errorBlock.invoke(this.initializationError);
			return;
		}
		
		if(null == cacheKey) {
			errorBlock.invoke(new ReportPlusError("cacheKey is required"));
			return;
		}
			
		db.getSingleRecord(DbCacheStorage.TABLE_NAME, DbCacheStorage.CACHE_KEY_FIELD, cacheKey,DbCacheStorage.LAST_ACCESSED_FIELD, new DataLayerDbRecordSuccessBlock(){

			public void invoke(HashMap objResult) {
				final String dataStr = objResult == null ? null : (String)objResult.get(DbCacheStorage.DATA_FIELD);
				if(dataStr != null) {

					// Check the updated date
					Calendar updatedDate = (Calendar)objResult.get(DbCacheStorage.LAST_UPDATED_FIELD);
					// When createdAfter is set and compareDates reports the stored lastUpdated as
					// less than it, the handler gets null even though data exists. With
					// createdAfter unset, an entry of any age is accepted.
					if (!NativeNullableUtility.isNullDateTime(createdAfter) && NativeDataLayerUtility.compareDates(updatedDate, NativeNullableUtility.unwrapDateTime(createdAfter)) < 0) {
						// Data in cache is older.
						handler.invoke(null);
						return;
					}
					
					handler.invoke(dataStr);
					
				} else {
					handler.invoke(null);	
				}
			}
			
		}, errorBlock);
	}

	/**
	 * Looks up the same row as getCachedData but hands back its lastUpdated Calendar instead of
	 * the data. A missing row or empty data gives null.
	 */
	public void getLastUpdateCachedData(String cacheKey, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		if(db == null) {
			errorBlock.invoke(this.initializationError);
			return;
		}
		
		if(null == cacheKey) {
			errorBlock.invoke(new ReportPlusError("cacheKey is required"));
			return;
		}
			
		db.getSingleRecord(DbCacheStorage.TABLE_NAME, DbCacheStorage.CACHE_KEY_FIELD, cacheKey,DbCacheStorage.LAST_ACCESSED_FIELD, new DataLayerDbRecordSuccessBlock(){

			public void invoke(HashMap objResult) {
				final String dataStr = objResult == null ? null : (String)objResult.get(DbCacheStorage.DATA_FIELD);
				if(dataStr != null) {
					Calendar updatedDate = (Calendar)objResult.get(DbCacheStorage.LAST_UPDATED_FIELD);
					handler.invoke(updatedDate);
					
				} else {
					handler.invoke(null);	
				}
			}
			
		}, errorBlock);
	}

	/**
	 * Only the key and data columns are put in the record map. The three date column names are
	 * handed to insertOrUpdateRecord separately, keyed on cacheKey.
	 */
	public void storeData(String namespace, String cacheKey, String data, DataLayerSuccessBlock callback, DataLayerErrorBlock errorBlock) {
		if(db == null) {
			errorBlock.invoke(this.initializationError);
			return;
		}
		
		HashMap objData = new HashMap();
		
		objData.put(DbCacheStorage.CACHE_KEY_FIELD, cacheKey);
		objData.put(DbCacheStorage.DATA_FIELD, data);
		
		db.insertOrUpdateRecord(DbCacheStorage.TABLE_NAME, DbCacheStorage.CACHE_KEY_FIELD, objData, "created", DbCacheStorage.LAST_UPDATED_FIELD, DbCacheStorage.LAST_ACCESSED_FIELD, callback, errorBlock);
	}

	/**
	 * Marks an entry stale by renaming its key rather than deleting it. For example, "sales"
	 * becomes "STALE_<current time>_sales", so later lookups by "sales" miss while the row stays
	 * in the table. Nothing happens when the key does not exist.
	 */
	public void setStale(final String cacheKey, final DataLayerErrorBlock errorBlock) {
		this.db.existsRecord(DbCacheStorage.TABLE_NAME, DbCacheStorage.CACHE_KEY_FIELD, cacheKey, new DataLayerDbExistsRecordSuccessBlock() {

			public void invoke(boolean b) {
				if(!b) {
					return;
				}
				
				HashMap data = new HashMap();
				
				data.put(DbCacheStorage.CACHE_KEY_FIELD, "STALE_" + NativeStringUtility.toString(NativeDateUtility.getCurrentTimeInNativeTimeSpan()) + "_" + cacheKey);
				
				DbCacheStorage.this.db.updateRecord(DbCacheStorage.TABLE_NAME, DbCacheStorage.CACHE_KEY_FIELD, cacheKey, data, DbCacheStorage.LAST_UPDATED_FIELD, DbCacheStorage.LAST_ACCESSED_FIELD, new DataLayerSuccessBlock(){
					public void invoke() {
					}
					
				}, errorBlock);
			}
		}, errorBlock);		
	}

	public void clearCache(DataLayerSuccessBlock callback, DataLayerErrorBlock errorBlock) {
		if(db == null) {
			errorBlock.invoke(this.initializationError);
			return;
		}
		
		ArrayList tablesList = new ArrayList();
		
		tablesList.add(DbCacheStorage.TABLE_NAME);
		
		db.clearTables(tablesList, callback, errorBlock);
	}

	/**
	 * Removes nothing and reports success immediately. Entries are keyed only by cacheKey.
	 */
	public void removeCachedDataForWidget(String widgetId,
			DataLayerSuccessBlock invoke, DataLayerErrorBlock errorBlock) {
		invoke.invoke();
	}

	/**
	 * The cacheKey column is the primary key, so each key maps to at most one row. The data column
	 * holds strings and the three timestamps are date-time columns.
	 */
	private static DatasetMetadata getMetadata() {
		DatasetMetadata result = new DatasetMetadata(DbCacheStorage.TABLE_NAME);
		
		DatasetField field1 = new DatasetField(CACHE_KEY_FIELD, DashboardDataType.STRING1);
		field1.setPrimaryKey(true);
		result.addField(field1);
		result.addField(new DatasetField(DATA_FIELD, DashboardDataType.STRING1));
		result.addField(new DatasetField("created", DashboardDataType.DATE_TIME));
		result.addField(new DatasetField(LAST_UPDATED_FIELD, DashboardDataType.DATE_TIME));
		result.addField(new DatasetField(LAST_ACCESSED_FIELD, DashboardDataType.DATE_TIME));
		
		return result;
	}

	public boolean changeEncryptionPassword(String currentPassword, String newPassword) {
		return this.db.changeEncryptionPassword(currentPassword, newPassword);
	}

	public void closeAllConnections() {
		if (db != null)
			db.closeAllConnections();
	}

	/**
	 * Evicts the entries the db selects by lastAccessed and data size for the requested byte
	 * count. Returns true only when the delete callback has reported exactly one changed row by
	 * the time deleteRecords returns.
	 */
	@Override
	public boolean evictLRU(long bytes, DataLayerObjectContinueBlock continueBlock) {
		class EvictLruState {
			public Object selected;
			public int changes;
		}

		final EvictLruState state = new EvictLruState();

		// A null selection means the db chose nothing to evict, and the method returns false
		// without deleting.
		state.selected = this.db.evictLRUSelect(TABLE_NAME, CACHE_KEY_FIELD, LAST_ACCESSED_FIELD, DATA_FIELD, bytes, continueBlock);
		if (state.selected != null) {
			state.changes = 0;
			this.db.deleteRecords(TABLE_NAME, CACHE_KEY_FIELD, state.selected, new DataLayerObjectSuccessBlock() {
				@Override
				public void invoke(Object result) {
					state.changes = (Integer)result;
				}
			}, new DataLayerErrorBlock(){
				@Override
				public void invoke(ReportPlusError e) {
					// A failed delete is only logged. changes stays 0, so the method returns
					// false.
					_logger.error("Could not evict cache entry {}, error: {}", state.selected, e);
				}
			});

			return state.changes == 1;
		}
		return false;
	}}
