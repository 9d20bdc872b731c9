/*
 * Keeps string values in storage of the data category. That storage is created on first use
 * through the context's cache with default options. Every read, write and clear obtains it through
 * getStorage, and the key serves as both the widget id and the cache key. A password change is
 * forwarded when the storage implements ICryptedStorage; otherwise it reports true.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.CacheStorageOptions;
import com.lorvotor.reportplus.datalayer.DataLayerCachedDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGetCachedDataSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ICacheStorage;
import com.lorvotor.reportplus.datalayer.IDataCacheService;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.Calendar;

public class DataCacheService implements IDataCacheService, ICryptedStorage {

	private ICacheStorage storage;
	private IDataLayerContext context;

	public DataCacheService(IDataLayerContext context) {
		this.context = context;
	}

	/**
	 * Locking on this instance means that concurrent first calls create the storage only once.
	 * Unlike CacheServiceBase, no in-memory copy is ever requested here.
	 */
	private ICacheStorage getStorage() {
		
		NativeDataLayerUtility.lock(this, new DataLayerLockBlock() {
            @Override
            public void invoke() {
            		if (storage == null) {
            			storage = context.getCache().newCacheStorage(EngineConstants.dataCacheCategory,
        						new CacheStorageOptions());
            		}
        		}
        });
		return this.storage;
	}
	
	@Override
	public void getCachedData(final String key, final Calendar expirationDate, final DataLayerCachedDataSuccessBlock handler,
			final DataLayerErrorBlock errorBlock) {
		
		// The handler receives the string the storage returns for this key within expirationDate.
		getStorage().getCachedData(key, key, expirationDate, new DataLayerGetCachedDataSuccessBlock() {
            @Override
            public void invoke(String result) {
            		handler.invoke(result);
        		}
        }, errorBlock);

	}

	@Override
	public void addData(String key, String value, DataLayerSuccessBlock handler,
			DataLayerErrorBlock errorBlock) {

		getStorage().storeData(key, key, value, handler, errorBlock);
	}

	@Override
	public void clearCache(DataLayerSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		getStorage().clearCache(handler, errorBlock);
	}
	
	@Override
	public boolean changeEncryptionPassword(String currentPassword, String newPassword) {
		// Returns true without any change when the storage is not encrypted.
		if (getStorage() instanceof ICryptedStorage) {
			return ((ICryptedStorage)getStorage()).changeEncryptionPassword(currentPassword, newPassword);
		}
		return true;
	}
	

}
