/*
 * Creates and loads datasets backed by SQLite storage through one DbDatasetStorageFactory, whose
 * cached flag is set once at construction. Storage and load failures are reported through the
 * error callback and logged, and the method then returns null instead of throwing.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IDatasetService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.db.DbDataLoader;
import com.lorvotor.reportplus.datalayer.engine.db.DbDataset;
import com.lorvotor.reportplus.datalayer.engine.db.DbDatasetStorageFactory;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;

public class DatasetService implements IDatasetService
{
	private final IDataLayerContext context;
	private final DbDatasetStorageFactory datasetStorageFactory;
	
	public DatasetService(IDataLayerContext context)
	{
		// Defaults to a cached storage factory.
		this(context, true);
	}
	
	public DatasetService(IDataLayerContext context, boolean cached)
	{
        this.context = context;
        this.datasetStorageFactory = new DbDatasetStorageFactory(cached);
	}
	
	@Override
	public IDataLoader getNewDataLoader(boolean cached, boolean exportMode, IDataLayerUserContext userContext)
    {
        // Only exportMode reaches the loader; the cached and userContext arguments are not used.
        return new DbDataLoader(exportMode);
    }
	
	@Override
	public IDataset loadDataset(String path, DataLayerErrorBlock error)
	{
        // Any exception becomes a "Failed to load data" error and a null return, so callers such
        // as the dataset cache must check for null.
        try
        {
	        IDbDatasetStorage storage = this.datasetStorageFactory.getDbDatasetStorage(path, this.context, null);
	        return new DbDataset(storage);
        }
        catch (Exception e)
        {
        	ReportPlusError err = new ReportPlusError("Failed to load data");
        	error.invoke(err);
        	NativeDataLayerUtility.logMessage("Failed to load database: " + path + " exception:" + e);
            return null;
        }
    }
	
	@Override
	public IDbDatasetStorage getNewDatasetStorage(ArrayList<TableSchemaColumn> columns, boolean forCache, IDataLayerUserContext userContext, DataLayerErrorBlock error)
    {
		try
    	{
	        String path = null;
	    	// Cache storage goes in the dataset cache category, where clearing and leftover
	    	// cleanup can find it; other storage goes to a temp path. A new UUID per call gives
	    	// each storage its own file.
	    	if (forCache)
	    	{
	    		path = this.context.getFileSystem().getPathForDatasetCacheFile(EngineConstants.datasetCacheCategory, NativeDataLayerUtility.newUuid(), "sqlite");
	    	}
	    	else
	    	{
	    		path = this.context.getFileSystem().getPathForTempFile("dataset", NativeDataLayerUtility.newUuid(), "sqlite");
	    	}
	        // The column schema is turned into field metadata before the storage is built.
	        DatasetMetadata metadata = EngineUtility.getMetadataFromSchema(columns);
	        IDbDatasetStorage storage = this.datasetStorageFactory.getDbDatasetStorage(metadata, path, this.context, userContext);
	        return storage;
    	}
    	catch(Exception e)
    	{
    		ReportPlusError err = new ReportPlusError("Internal Error");
    		error.invoke(err);
    		NativeDataLayerUtility.logMessage("Failed to get new dataset storage - exception:" + e);
            return null;
    	}
    }
	
	@Override
	public void closeAllDatasetConnections()
	{
		// Called by the dataset cache before it deletes its files.
		this.datasetStorageFactory.closeAllDatasetConnections();
	}
	@Override
	public void close(String path)
	{
		this.datasetStorageFactory.close(path);
	}
}
