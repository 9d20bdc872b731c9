/*
 * Creates native SQLite dataset storages and, when constructed with useInstancesCache, keeps them
 * in a shared map keyed by storage path so that a repeat request by file name returns the same
 * instance. Every cache read, write and close runs inside a block synchronized on the sInstances
 * reference object, so these calls are serialized across threads. With caching off, each get call
 * builds a new storage and both close methods return at once without closing anything.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class DbDatasetStorageFactory extends DbDatasetStorageFactoryBase {
    public static final String FEATURE_NAME = "DATASET_STORAGE";

    private final boolean useInstancesCache;
    /**
     * Instances are stored under instance.getPath() but looked up by the fileName argument, so a
     * cache hit needs the storage's path to equal the name it was requested with.
     */
    protected final AtomicReference<HashMap<String, INativeDbDatasetStorage>> sInstances = new AtomicReference<HashMap<String, INativeDbDatasetStorage>>(new HashMap<String, INativeDbDatasetStorage>());

    public DbDatasetStorageFactory(boolean useInstancesCache) {
        this.useInstancesCache = useInstancesCache;
    }

    public INativeDbDatasetStorage getNewDbDatasetStorage(DatasetMetadata metadata, IDataLayerContext context, IDataLayerUserContext userContext) {

        // With caching off, a storage is created on every call and is not remembered.
        if (!useInstancesCache) {
            return getDbDatasetStorage(metadata, null, context, userContext);
        }

        synchronized (sInstances) {
            // Passes a null file name to getDbDatasetStorage, which already caches the result; the
            // put below records it under its path again.
            INativeDbDatasetStorage instance = getDbDatasetStorage(metadata, null, context, userContext);
            HashMap<String, INativeDbDatasetStorage> instances = sInstances.get();
            instances.put(instance.getPath(), instance);
            return instance;
        }
    }

    public INativeDbDatasetStorage getDbDatasetStorage(DatasetMetadata metadata, String fileName, IDataLayerContext context, IDataLayerUserContext userContext) {

        if (!useInstancesCache) {
            return createNativeStorage(metadata, fileName, context, userContext);
        }

        synchronized (sInstances) {
            INativeDbDatasetStorage instance;
            HashMap<String, INativeDbDatasetStorage> instances = sInstances.get();
            // A cached instance is returned without looking at the metadata argument, so metadata
            // only matters when the storage is first created.
            if (instances.containsKey(fileName)) {
                instance = instances.get(fileName);
                return instance;
            }
            instance = createNativeStorage(metadata, fileName, context, userContext);
            instances.put(instance.getPath(), instance);
            return instance;
        }
    }

    public INativeDbDatasetStorage getDbDatasetStorage(String fileName, IDataLayerContext context, IDataLayerUserContext userContext) {

        if (!useInstancesCache) {
            return createNativeStorage(fileName, context, userContext);
        }

        synchronized (sInstances) {
            INativeDbDatasetStorage instance;
            HashMap<String, INativeDbDatasetStorage> instances = sInstances.get();
            if (instances.containsKey(fileName)) {
                instance = instances.get(fileName);
                return instance;
            }
            instance = createNativeStorage(fileName, context, userContext);
            instances.put(instance.getPath(), instance);
            return instance;
        }
    }

    public void closeAllDatasetConnections() {
        if (!useInstancesCache) return;

        synchronized (sInstances) {
            HashMap<String, INativeDbDatasetStorage> instances = sInstances.get();
            // Each cached storage's connection is closed before the map is emptied, so later
            // requests create fresh storages.
            for(INativeDbDatasetStorage store : instances.values()) {
                store.closeConnection();
            }

            instances.clear();
        }
    }

    public void close(String path) {
        if (!useInstancesCache) return;

        synchronized (sInstances) {
            HashMap<String, INativeDbDatasetStorage> instances = sInstances.get();
            // An unknown path is ignored; a known one is closed and removed, so the next request
            // for that path creates a new storage.
            INativeDbDatasetStorage store = instances.get(path);
            if (store == null) {
                return;
            }

            store.closeConnection();
            instances.remove(path);
        }
    }
}
